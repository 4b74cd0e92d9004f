package via.rider.features.zoom_button.model.type

/**
 * What the zoom button frames on a multi-leg itinerary.
 */
enum class MultiLegZoomType {
    /** The rider's location and the first stop of the trip. */
    LOCATION,

    /** The whole route. */
    ROUTE,
}
