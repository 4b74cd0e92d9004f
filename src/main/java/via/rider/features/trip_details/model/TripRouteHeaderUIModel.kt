/*
 * Nullable arrival and departure titles and times for a trip route header.
 */
package via.rider.features.trip_details.model

data class TripRouteHeaderUIModel(
    val arrivalTitle: String?,
    val arrivalTime: String?,
    val departureTitle: String?,
    val departureTime: String?
)
