/*
 * Holds one proposal option read from JSON, with each field bound to its snake_case key, and
 * derives icon URLs from a templated icon string.
 */
package via.rider.features.flexity_reader

import androidx.compose.runtime.internal.StabilityInferred
import com.fasterxml.jackson.annotation.JsonProperty

@StabilityInferred(parameters = 0)
data class ProposalOption(
    @JsonProperty("additional_consent_required")
    val additionalConsentRequired: AdditionalConsent,
    @JsonProperty("icon")
    val iconUrlWithTemplate: String?,
    @JsonProperty("id")
    val id: String,
    @JsonProperty("name")
    val name: String,
    @JsonProperty("proposal_type")
    val proposalType: String,
    @JsonProperty("proposal_type_data")
    val proposalTypeData: ProposalTypeData,
    @JsonProperty("rules")
    val rules: Rules?,
    @JsonProperty("service_id")
    val serviceId: String?
) {
    companion object {
        private const val TEMPLATE_SIZE = "{variant}"

        private const val VARIANT_RECTANGLE = "rectangle"

        private const val VARIANT_SQUARE = "square"
    }


    /**
     * Replaces every case-sensitive occurrence of the {variant} placeholder, so
     * "img/{variant}.png" becomes "img/rectangle.png"; a null icon gives null, and a string
     * without the placeholder comes back unchanged.
     */
    fun getIconUrlRectangle() = iconUrlWithTemplate?.replace(TEMPLATE_SIZE, VARIANT_RECTANGLE, false)

    fun getIconUrlSquare() = iconUrlWithTemplate?.replace(TEMPLATE_SIZE, VARIANT_SQUARE, false)
}
