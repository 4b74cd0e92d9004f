package via.rider.features.proposal.model

/**
 * A map wrapper for holding a dictionary of [ProposalSection] as keys and a list of
 * [ProposalItem] as value types. This map implementation delegates to an internal map
 * and provides a lookup for the first [Proposal] it holds.
 */
class SectionProposalMap(
    private val proposalsBySections: Map<ProposalSection, List<ProposalItem>> = emptyMap(),
) : Map<ProposalSection, List<ProposalItem>> by proposalsBySections {

    /**
     * Returns the first Proposal found, scanning sections in the backing map's iteration order and
     * items in list order; returns null when the map is empty or holds no Proposal.
     */
    fun findProposalEntry(): Proposal? {
        for (key in proposalsBySections.keys) {
            val value = proposalsBySections[key]
            if (value != null) {
                for (item in value) {
                    if (item is Proposal) {
                        return item
                    }
                }
            }
        }
        return null
    }
}
