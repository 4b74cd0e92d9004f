/*
 * Builds the selected proposal's analytics payload by merging two sources on the view model: the
 * selected card data, which must exist, and the last selection event, which may be missing.
 */
package via.rider.features.trip_details.ui.timeline

import via.rider.features.proposal.analytics.AnalyticsProposalData
import via.rider.viewmodel.ProposalViewModel

/**
 * The analytics of the selected proposal as the trip timeline reports them: the selected card with
 * its position, and the request, category, labels and alternative departures of the last
 * selection; null while no proposal is selected.
 */
val ProposalViewModel.lastAnalyticsEvent: AnalyticsProposalData?
    get() {
        val selected = proposalAnalyticsData ?: return null
        val selection = getLastProposalAnalyticsEvent()
        // The card's position fills both the overall and the in-section position, with 0 when it
        // is unknown; with no selection event, the request, labels and departures title are null
        // and the section is empty.
        return AnalyticsProposalData(
            requestId = selection?.getRequestId(),
            proposalPosition = selected.position ?: 0,
            proposalSection = selection?.getCategory().orEmpty(),
            proposalPositionInSection = selected.position ?: 0,
            proposal = selected.proposalContainer,
            currencyCode = null,
            labels = selection?.getLabels(),
            alternativeDeparturesTitle = selection?.getAlternativeDeparturesTitle()
        )
    }
