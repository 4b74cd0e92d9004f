package via.rider.features.zoom_button.model

import via.rider.features.zoom_button.model.type.MultiLegZoomType

/**
 * The zoom button on a multi-leg itinerary.
 */
class MultiLegZoomSpec(zoomType: MultiLegZoomType) : ZoomButtonConfig<MultiLegZoomType>(zoomType)
