package via.rider.features.flexity_reader

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import via.rider.frontend.entity.rider.services.FlexityServiceEntity
import via.rider.frontend.entity.support.account.SupportAccountStatus

/**
 * The rider-app settings group: the proposal options (external providers, fixed routes, transit),
 * the sub-services offered to the rider and the client's own support channel, if any.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class FlexitySettings(
    @JsonProperty("proposal_options")
    val proposalOptions: List<ProposalOption>?,
    @JsonProperty("sub_services")
    val subServices: List<FlexityServiceEntity>?,
    @JsonProperty("client_support")
    val clientSupport: SupportAccountStatus? = null
)
