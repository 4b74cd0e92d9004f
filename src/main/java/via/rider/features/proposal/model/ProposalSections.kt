/*
 * Wraps a map from section to its entries and delegates every Map read to it. It adds a lookup of
 * the first card and equality by value. Display order is the map's iteration order, so callers
 * must pass a map that keeps insertion order.
 */
package via.rider.features.proposal.model

/**
 * The proposals drawer's list: its sections in display order, each with its entries.
 */
class ProposalSections(
    private val sections: Map<ProposalSection, List<ProposalListItem>> = emptyMap(),
) : Map<ProposalSection, List<ProposalListItem>> by sections {

    /**
     * The card selected when the list opens: the first card of the list, in section order; null
     * when the list holds no card.
     */
    fun getDefaultSelectedCard(): ProposalCardUiModel? =
        sections.values.flatten().firstNotNullOfOrNull { it as? ProposalCardUiModel }

    /**
     * Interface delegation does not forward equals, hashCode or toString, so these compare and
     * print the wrapped map. Two instances holding equal maps are equal.
     */
    override fun equals(other: Any?): Boolean =
        other is ProposalSections && other.sections == sections

    override fun hashCode(): Int = sections.hashCode()

    override fun toString(): String = "ProposalSections($sections)"
}
