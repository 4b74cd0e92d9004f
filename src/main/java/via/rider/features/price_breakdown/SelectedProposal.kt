package via.rider.features.price_breakdown

import via.rider.frontend.entity.ride.RideSupplier

/**
 * The proposal whose price breakdown is asked for.
 */
data class SelectedProposal(
    val proposalId: Long,
    val rideSupplier: RideSupplier?,
)
