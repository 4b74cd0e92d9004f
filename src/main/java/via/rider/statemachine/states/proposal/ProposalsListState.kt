package via.rider.statemachine.states.proposal

import via.rider.statemachine.payload.ProposalStatePayload

/**
 * Proposal state listing the proposals for the requested ride.
 */
class ProposalsListState : ProposalState<ProposalStatePayload>()
