/*
 * Trip route screen state: required ordered legs plus an optional header, button, footer banner,
 * identifiers and ride status; draggable defaults to false.
 */
package via.rider.features.trip_details.model

import via.rider.frontend.entity.ride.RideStatus

data class TripRouteUIModel (
    val header: TripRouteHeaderUIModel? = null,
    val legs: List<TripRouteLegUIModel>,
    val ctaButton: TripDetailsButtonUIModel? = null,
    val footerBanner: TripRouteFooterBanner? = null,
    val proposalUuid: String? = null,
    val rideStatus: RideStatus? = null,
    val isDraggable: Boolean = false,
    val rideId: Long? = null,
)
