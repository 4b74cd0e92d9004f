/*
 * Derives the proposal zoom button's next target from the current framing and the selected card.
 */
package via.rider.features.zoom_button.model

import via.rider.features.proposal.model.ProposalCardUiModel
import via.rider.features.proposal.zoom.ProposalZoom

/**
 * The proposals screen's zoom button, from what the map frames now ([currentZoom]) and the
 * selected card: while the map shows the overview, a press frames the selected card (its route
 * when it has one, else its area); while it frames a card, a press goes back to the overview.
 */
class ZoomButtonUiModel(
    currentZoom: ProposalZoom,
    selectedCard: ProposalCardUiModel?,
) : ProposalZoomButtonModel(nextZoom(currentZoom, selectedCard))

/**
 * Kept top-level so it can run in the superclass constructor argument, before the instance exists.
 */
private fun nextZoom(currentZoom: ProposalZoom, selectedCard: ProposalCardUiModel?): ProposalZoom {
    /**
     * Example: a current Route framing gives Overview, and a current Overview with no card also
     * gives Overview.
     */
    if (selectedCard == null || currentZoom !is ProposalZoom.Overview) return ProposalZoom.Overview
    val routePoints = selectedCard.getRoutePoints()
    /**
     * Only null route points choose the area framing; an empty list still takes the route branch.
     */
    return if (routePoints != null) {
        ProposalZoom.Route(selectedCard.getZoomPoints(), routePoints)
    } else {
        ProposalZoom.Area(selectedCard.getZoomPoints(), selectedCard.getZoomBounds())
    }
}
