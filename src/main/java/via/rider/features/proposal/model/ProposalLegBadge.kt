package via.rider.features.proposal.model

/**
 * A badge on a proposal's leg.
 */
sealed class ProposalLegBadge {
    /** A transit line, shown with its name in its color. */
    data class LineBadge(
        val lineName: String,
        val color: LineColor?,
    ) : ProposalLegBadge()
}
