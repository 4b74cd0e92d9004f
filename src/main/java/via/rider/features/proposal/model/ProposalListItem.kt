package via.rider.features.proposal.model

/**
 * An entry of the proposals drawer's list: a proposal card or a notice in its place.
 */
interface ProposalListItem {
    /** The proposal the entry shows; null for entries that are not proposals. */
    fun getProposalId(): ProposalId?
}
