package via.rider.frontend.entity.directions

/**
 * A row of the itinerary list: a leg, or (with no leg) the requested pickup or drop-off title,
 * and whether live vehicle data is shown for it.
 */
data class LegListItem(
    val leg: DirectionsLeg?,
    val isPickup: Boolean,
    val isDropoff: Boolean,
    val title: String?,
    val isLive: Boolean
)
