/*
 * Analytics log named price_breakdown_impression; its parameters come from impressionParameters
 * for the rider id, proposal id and optional ride supplier.
 */
package via.rider.features.price_breakdown.analytics

import via.rider.analytics.BaseAnalyticsLog
import via.rider.frontend.entity.ride.RideSupplier

class PriceBreakdownImpressionEvent(riderId: Long, proposalId: Long, rideSupplier: RideSupplier?) :
    BaseAnalyticsLog() {

    override fun getName(): String =
        "price_breakdown_impression"

    init {
        parameters.putAll(impressionParameters(riderId, proposalId, rideSupplier))
    }
}
