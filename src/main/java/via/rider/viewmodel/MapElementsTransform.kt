/*
 * Picks which map elements to show for a proposal based on the current zoom state. It logs each
 * request and returns null when there is no proposal or the zoom state is neither pickup nor
 * destination.
 */
package via.rider.viewmodel

import via.rider.features.map.MapElements
import via.rider.features.proposal.model.Proposal
import via.rider.features.proposal.zoom.ZoomState

internal fun mapElements(zoomState: ZoomState, proposal: Proposal?): MapElements? {
	ProposalViewModel.logger.debug("Proposal MapElements Requested")
	// Only the two zoom subtypes have map elements. NoZoom or any other state yields null, so
	// callers get nothing to draw.
	return when (zoomState) {
		is ZoomState.PickupZoom -> {
			ProposalViewModel.logger.debug("Proposal MapElements Requested - ORIGIN_PICKUP")
			proposal?.pickupMapElements
		}
		is ZoomState.DestinationZoom -> {
			ProposalViewModel.logger.debug("Proposal MapElements Requested - ORIGIN_DESTINATION")
			proposal?.destinationMapElements
		}
		else -> {
			ProposalViewModel.logger.debug("Proposal MapElements Requested - No Zoom Type")
			null
		}
	}
}
