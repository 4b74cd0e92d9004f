package via.rider.features.price_breakdown

import via.rider.frontend.entity.ride.RideSupplier

/**
 * The price breakdown the proposals drawer shows for one card.
 *
 * @property tripId The card's ride id (0 when it has none).
 * @property data The proposal the breakdown is loaded for.
 */
data class PriceBreakdown(
    val tripId: Long,
    val data: SelectedProposal,
) {
    /** The proposal's supplier. */
    val supplier: RideSupplier?
        get() = data.rideSupplier
}

/** The price breakdown shown over the proposals drawer, as the proposal view model holds it. */
typealias PriceBreakdownUiModel = PriceBreakdown
