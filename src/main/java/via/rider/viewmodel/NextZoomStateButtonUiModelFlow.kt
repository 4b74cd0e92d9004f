/*
 * Computes the model for the zoom button's next step from the current zoom state and the selected
 * proposal.
 */
package via.rider.viewmodel

import via.rider.features.proposal.model.Proposal
import via.rider.features.proposal.zoom.ZoomState
import via.rider.features.zoom_button.model.ZoomButtonModel

/**
 * From PickupZoom the next step is DestinationZoom between pickup and dropoff. From
 * DestinationZoom it goes back to PickupZoom, paired with the secondary location. Without a
 * proposal, the result is always a NoZoom model.
 */
internal fun nextZoomStateButtonUiModel(zoomState: ZoomState, proposal: Proposal?): ZoomButtonModel<*> =
    if (proposal == null) {
        ProposalViewModel.logger.debug("ProposalZoomButtonUIModel - No Proposal Selected")
        ZoomButtonModel(ZoomState.NoZoom)
    } else {
        when (zoomState) {
            is ZoomState.PickupZoom -> ZoomButtonModel(
                ZoomState.DestinationZoom(
                    proposal.pickupLocation,
                    proposal.dropoffLocation
                )
            )
            is ZoomState.DestinationZoom -> {
                // The value is copied to a local so the null check and its use see the same value.
                val secondary = proposal.secondaryLocation
                // With no secondary location there is no pickup pair to zoom to, so the cycle ends
                // at NoZoom instead of returning to pickup.
                secondary?.let {
                    ZoomButtonModel(ZoomState.PickupZoom(proposal.pickupLocation, secondary))
                } ?: ZoomButtonModel(ZoomState.NoZoom)
            }
            else -> {
                ProposalViewModel.logger.debug("ProposalZoomButtonUIModel - No Zoom State")
                ZoomButtonModel(ZoomState.NoZoom)
            }
        }
    }
