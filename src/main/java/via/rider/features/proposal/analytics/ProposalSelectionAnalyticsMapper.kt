/*
 * Finds the section holding the selected proposal, where the proposals were reached from, and
 * which request id to report. It then packs these with the given labels into
 * ProposalSelectionAnalyticsData.
 */
package via.rider.features.proposal.analytics

import via.rider.features.proposal.model.LegLabel
import via.rider.features.proposal.model.ProposalCardUiModel
import via.rider.features.proposal.model.ProposalId
import via.rider.features.proposal.model.ProposalSections
import via.rider.features.proposal.model.SectionType
import via.rider.statemachine.payload.PrescheduleStatePayload
import via.rider.statemachine.states.proposal.ProposalState

/**
 * Builds the analytics of a proposal selection from the drawer's sections and the proposal
 * state.
 */
object ProposalSelectionAnalyticsMapper {

    /**
     * Null when there is no proposal state or the selected proposal is in none of the sections.
     * The request id falls back to the validation response's when none is given.
     */
    @JvmStatic
    fun map(
        proposalId: ProposalId,
        alternativeDeparturesTitle: String?,
        sections: ProposalSections,
        state: ProposalState<*>?,
        labels: Set<LegLabel>,
        requestId: String?,
    ): ProposalSelectionAnalyticsData? {
        val payload = state?.payload ?: return null
        // Takes the first section whose items include a ProposalCardUiModel with this id. The
        // section key supplies the type and title used for the category below.
        val (section, items) = sections.entries.firstOrNull { (_, items) ->
            items.any { it is ProposalCardUiModel && it.getProposalId() == proposalId }
        } ?: return null
        // A deeplink wins over a rebook, so a payload with both reports "deeplink".
        val previousScreen = when {
            payload.proposalDeeplink != null -> "deeplink"
            payload.isRebook -> "rebook"
            else -> "home"
        }
        // Only a PrescheduleStatePayload carries a validation response; any other payload leaves
        // this null.
        val responseRequestId = (payload as? PrescheduleStatePayload)?.validatePrescheduledRideResponse?.requestId
        // Counts skip non-card items: a section with a header and two cards counts 2, and a
        // section without cards is not counted as a category. An empty given request id also falls
        // back to the response's id.
        return ProposalSelectionAnalyticsData(
            previousScreen = previousScreen,
            noOptionsInCategory = items.count { it is ProposalCardUiModel },
            noOptionsCategories = sections.count { (_, sectionItems) -> sectionItems.any { it is ProposalCardUiModel } },
            requestId = requestId?.takeIf { it.isNotEmpty() } ?: responseRequestId,
            category = if (section.type == SectionType.ThirdParty) "external_provider" else section.title,
            alternativeDeparturesTitle = alternativeDeparturesTitle,
            labels = labels,
        )
    }
}
