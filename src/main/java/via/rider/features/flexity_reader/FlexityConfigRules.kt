package via.rider.features.flexity_reader

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Feature toggles evaluated by the Flexity reader for this rider. A toggle the server leaves out
 * is null, so the caller's default applies.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class FlexityConfigRules(
    /**
     * Whether an out-of-zone proposal error shows the server's message.
     */
    @JsonProperty("ooz_error_message")
    val oozErrorMessageToggle: Boolean?
) {
    /** The out-of-zone toggle as a method, for Java method references. */
    fun oozErrorMessageToggle(): Boolean? = oozErrorMessageToggle
}
