package via.rider.features.trip_details.model

/**
 * The note shown under the itinerary, with an optional icon (a URL).
 */
data class TripRouteFooterBanner(
    val text: String,
    val icon: String?,
)
