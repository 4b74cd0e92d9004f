/*
 * Analytics log needing analytics and marketing consent for a zoom change on the proposal screen;
 * it records the proposal id as a string and the zoom mode being switched to.
 */
package via.rider.features.proposal.analytics

import via.rider.analytics.BaseAnalyticsLog
import via.rider.features.proposal.model.ProposalId
import via.rider.features.proposal.zoom.ZoomState
import via.sdk.consentmanager.ConsentType

class ZoomClickAnalyticsLog(proposalId: ProposalId, newZoomState: ZoomState) :
    BaseAnalyticsLog(setOf(ConsentType.ANALYTICS, ConsentType.MARKETING)) {
    override fun getName(): String =
        "zoom_click"

    init {
        addParameter("ride_screen", "proposal")
        addParameter("proposal_id", proposalId.asString())
        // PickupZoom maps to origin-pickup and DestinationZoom to origin-destination; any other
        // zoom state passes null as the mode.
        addParameter(
            "zoom_mode", when (newZoomState) {
                is ZoomState.PickupZoom -> "origin-pickup"
                is ZoomState.DestinationZoom -> "origin-destination"
                else -> null
            }
        )
    }
}
