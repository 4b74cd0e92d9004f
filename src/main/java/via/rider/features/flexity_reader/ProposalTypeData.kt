/*
 * Groups the type-specific payload of a proposal: data for external providers, fixed routes and
 * integrated transit, plus the provider type string and serving fleet keys. Unlike several
 * ProposalOption fields, every property here is non-nullable.
 */
package via.rider.features.flexity_reader

import androidx.compose.runtime.internal.StabilityInferred
import com.fasterxml.jackson.annotation.JsonProperty

@StabilityInferred(parameters = 0)
data class ProposalTypeData(
    @JsonProperty("external_provider_data")
    val externalProviderData: ExternalProviderData,
    @JsonProperty("external_provider_type")
    val externalProviderType: String,
    @JsonProperty("fixed_routes_data")
    val fixedRoutesData: FixedRoutesData,
    @JsonProperty("integrated_transit_data")
    val integratedTransitData: IntegratedTransitData,
    @JsonProperty("serving_fleets_keys")
    val servingFleetsKeys: List<String>
)
