package via.rider.features.zoom_button.model

import via.rider.features.zoom_button.model.type.InRideZoomType

/**
 * The zoom button while the rider is in the van.
 */
class InRideZoomSpec(zoomType: InRideZoomType) : ZoomButtonConfig<InRideZoomType>(zoomType)

/** The in-ride zoom button, as the trip details build it. */
typealias InRideZoomButtonUIModel = InRideZoomSpec
