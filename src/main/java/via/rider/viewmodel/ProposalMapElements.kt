/*
 * Turns the current zoom and the selected card into the map's contents. It keeps no state, so it
 * can be called again on every change of either input.
 */
package via.rider.viewmodel

import via.rider.features.map.MapElements
import via.rider.features.proposal.model.ProposalCardUiModel
import via.rider.features.proposal.zoom.ProposalZoom

/**
 * What the map shows on the proposals screen: nothing until a card is selected, then the card's
 * markers, and its route too while the map frames the route.
 */
internal fun proposalMapElements(zoom: ProposalZoom, proposalCard: ProposalCardUiModel?): MapElements {
    val proposal = proposalCard?.proposal ?: return MapElements()
    return if (zoom is ProposalZoom.Route) {
        // The new list is the card's own elements followed by its route segments, so the markers
        // stay ahead of the route.
        proposal.mapElements.withElements(proposal.mapElements.elements + proposal.routeSegments.elements)
    } else {
        proposal.mapElements
    }
}
