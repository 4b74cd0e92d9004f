package via.rider.features.zoom_button.model.type

/**
 * What the map frames while proposals are shown.
 */
enum class ProposalZoomType {
    /** The rider's origin and the proposal's pickup. */
    ORIGIN_PICKUP,

    /** The rider's origin and destination. */
    ORIGIN_DESTINATION,
}
