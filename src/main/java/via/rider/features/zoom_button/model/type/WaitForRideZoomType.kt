package via.rider.features.zoom_button.model.type

/**
 * What the map frames while the rider waits for an accepted ride.
 */
enum class WaitForRideZoomType {
    /** The pickup and the rider's location. */
    PICKUP_AND_LOCATION,
}
