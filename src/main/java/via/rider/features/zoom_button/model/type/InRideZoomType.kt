package via.rider.features.zoom_button.model.type

/**
 * What the zoom button frames while the rider is in the van.
 */
enum class InRideZoomType {
    /** The van and its next stop. */
    VAN_LOCATION,

    /** The van's route up to the dropoff. */
    VAN_AND_DROPOFF,
}
