package via.rider.features.zoom_button.model

import via.rider.features.proposal.zoom.ProposalZoom

/**
 * The proposal screen's zoom: frame what [zoom] describes.
 */
data class ZoomStateUiModel(val zoom: ProposalZoom) : ZoomState()
