/*
 * Operational-consent analytics log for a click on the show-route button; clickShowRouteParameters
 * receives the proposal and a supplier label taken from the proposal type.
 */
package via.rider.features.proposal.analytics

import via.rider.analytics.BaseAnalyticsLog
import via.rider.frontend.entity.ride.RideProposalContainer
import via.rider.frontend.entity.ride.RideSupplier
import via.sdk.consentmanager.ConsentType

class ClickShowRouteButtonAnalyticsLog(currentProposal: RideProposalContainer?) :
    BaseAnalyticsLog(setOf(ConsentType.OPERATIONAL)) {
    override fun getName(): String =
        "public_transport_show_route_click"

    init {
        val rideSupplier: RideSupplier? = currentProposal?.rideSupplier

        var proposalSupplierValue = currentProposal?.proposal?.proposalType

        // A null or empty proposal type falls back on the ride supplier: PUBLIC_TRANSPORT gives
        // public_transport, and anything else, including a null proposal, gives via.
        if (proposalSupplierValue.isNullOrEmpty()) {
            proposalSupplierValue = if (rideSupplier == RideSupplier.PUBLIC_TRANSPORT) {
                "public_transport"
            } else {
                "via"
            }
        }

        parameters.putAll(clickShowRouteParameters(currentProposal, proposalSupplierValue))
    }
}
