package via.rider.features.proposal.model

/**
 * A section of the proposals list and its heading.
 */
data class ProposalSection(
    val type: SectionType,
    val title: String?,
)
