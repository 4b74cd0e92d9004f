package via.rider.features.flexity_reader

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The extra consent a proposal option asks of the rider before booking: the agreement to accept
 * and where it can be read. Both are null when the option asks for none.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class AdditionalConsent(
    @JsonProperty("agreement_id")
    val agreementId: String? = null,
    @JsonProperty("agreement_url")
    val agreementUrl: String? = null,
)
