/*
 * Builds the analytics parameter maps for the price breakdown; both events share one parameter
 * set.
 */
package via.rider.features.price_breakdown.analytics

import via.rider.frontend.entity.ride.RideSupplier

/**
 * The parameters of the price breakdown impression: who saw the breakdown of which proposal and
 * supplier.
 */
internal fun impressionParameters(riderId: Long, proposalId: Long, rideSupplier: RideSupplier?): Map<String, String> =
    breakdownParameters(riderId, proposalId, rideSupplier)

/**
 * The parameters of the tap on a proposal's extra price info.
 */
internal fun extraInfoParameters(riderId: Long, proposalId: Long, rideSupplier: RideSupplier?): Map<String, String> =
    breakdownParameters(riderId, proposalId, rideSupplier)

/**
 * A null supplier is sent as the text "null". For rider 42 and proposal 7 this gives rider_id=42,
 * proposal_id=7, ride_supplier=null.
 */
private fun breakdownParameters(riderId: Long, proposalId: Long, rideSupplier: RideSupplier?): Map<String, String> =
    mapOf(
        "rider_id" to riderId.toString(),
        "proposal_id" to proposalId.toString(),
        "ride_supplier" to (rideSupplier?.name ?: "null"),
    )
