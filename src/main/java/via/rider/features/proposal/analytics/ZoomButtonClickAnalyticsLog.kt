/*
 * Analytics log of the proposals screen zoom button, naming the new zoom mode; it requires
 * analytics and marketing consent.
 */
package via.rider.features.proposal.analytics

import via.rider.analytics.BaseAnalyticsLog
import via.rider.features.proposal.model.ProposalId
import via.rider.features.proposal.zoom.ProposalZoom
import via.sdk.consentmanager.ConsentType

/**
 * The rider pressed the zoom button of the proposals screen; [newZoom] is what the map frames
 * after the press.
 */
class ZoomButtonClickAnalyticsLog(proposalId: ProposalId, newZoom: ProposalZoom) :
    BaseAnalyticsLog(setOf(ConsentType.ANALYTICS, ConsentType.MARKETING)) {

    override fun getName(): String = "zoom_click"

    init {
        addParameter("ride_screen", "proposal")
        addParameter("proposal_id", proposalId.asString())
        // This when is an expression without else, so a new ProposalZoom subtype fails to compile
        // until it gets its own zoom_mode.
        addParameter(
            "zoom_mode",
            when (newZoom) {
                is ProposalZoom.Route -> "route"
                is ProposalZoom.Area -> "area"
                ProposalZoom.Overview -> "overview"
            }
        )
    }
}
