package via.rider.features.proposal.model

import via.rider.frontend.entity.ride.RideProposalContainer

/**
 * A proposal offered to the rider again, with the flow it is booked through.
 */
data class ProposalSelection(
    val type: BaseProposalType,
    val container: RideProposalContainer?,
)

/** A proposal offered to the rider again, as the expiry dialog takes it. */
typealias ProposalModel = ProposalSelection
