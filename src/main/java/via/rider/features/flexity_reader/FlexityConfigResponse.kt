package via.rider.features.flexity_reader

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The rider settings served by the Flexity reader: the settings group and the feature rules
 * (the "features" expansion the request asks for). Either part may be missing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class FlexityConfigResponse(
    @JsonProperty("settings")
    val settings: FlexitySettings?,
    @JsonProperty("rules")
    val rules: FlexityConfigRules?
)
