/*
 * A list item carrying a notice title, an optional subtitle and an action type, with no proposal
 * id since it stands for no bookable proposal.
 */
package via.rider.features.proposal.model

/**
 * Stands in a section whose proposals expired: a notice and the action the rider may take
 * ([noLongerAvailableActionType], e.g. "RETRY" to ask for proposals again).
 */
data class NoLongerAvailableItem(
    val title: String,
    val subtitle: String?,
    val noLongerAvailableActionType: String,
) : ProposalListItem {
    override fun getProposalId(): ProposalId? = null
}
