package via.rider.features.proposal.model

/**
 * An entry of the proposals list.
 */
interface ProposalItem {
    /** The proposal the entry shows; null for entries that are not proposals. */
    val proposalId: ProposalId?
}
