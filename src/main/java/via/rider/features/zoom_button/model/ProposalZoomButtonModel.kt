/*
 * Wraps a proposal zoom target as a zoom button configuration.
 */
package via.rider.features.zoom_button.model

import via.rider.features.proposal.zoom.ProposalZoom

/**
 * The zoom button of the proposals screen: a press frames [targetZoom].
 */
open class ProposalZoomButtonModel(targetZoom: ProposalZoom) : ZoomButtonConfig<ProposalZoom>(targetZoom) {
    /**
     * Returns the same value as zoomType, under a name for proposal callers.
     */
    fun getTargetZoom(): ProposalZoom = zoomType
}
