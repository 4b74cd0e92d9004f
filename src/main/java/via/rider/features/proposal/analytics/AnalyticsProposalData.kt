package via.rider.features.proposal.analytics

import via.rider.features.proposal.model.LegLabel
import via.rider.frontend.entity.ride.RideProposalContainer

data class AnalyticsProposalData constructor(
    val requestId: String?,
    val proposalPosition: Int,
    val proposalSection: String,
    val proposalPositionInSection: Int,
    val proposal: RideProposalContainer?,
    val currencyCode: String?,
    val labels: Set<LegLabel>?,
    val alternativeDeparturesTitle: String?
) {

    /**
     * True when there is no proposal, or when it has neither a numeric id nor a UUID; either id
     * alone is enough.
     */
    fun hasNoProposalId() = proposal == null ||
        (proposal.proposal.proposalId == null && proposal.proposal.proposalUUID == null)

    /** Where the proposal's ride starts, as described to the rider; null without a proposal. */
    val origin: String?
        get() = proposal?.proposal?.rideInfo?.origin?.description

    /** Where the proposal's ride ends, as described to the rider; null without a proposal. */
    val destination: String?
        get() = proposal?.proposal?.rideInfo?.destination?.description

}
