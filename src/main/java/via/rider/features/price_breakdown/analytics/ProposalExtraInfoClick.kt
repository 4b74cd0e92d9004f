/*
 * Analytics log named proposal_extra_info_click; its parameters come from extraInfoParameters for
 * the rider id, proposal id and optional ride supplier.
 */
package via.rider.features.price_breakdown.analytics

import via.rider.analytics.BaseAnalyticsLog
import via.rider.frontend.entity.ride.RideSupplier

class ProposalExtraInfoClick(riderId: Long, proposalId: Long, rideSupplier: RideSupplier?) :
    BaseAnalyticsLog() {

    override fun getName(): String =
        "proposal_extra_info_click"

    init {
        parameters.putAll(extraInfoParameters(riderId, proposalId, rideSupplier))
    }
}
