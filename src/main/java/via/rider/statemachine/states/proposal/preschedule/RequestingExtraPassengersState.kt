package via.rider.statemachine.states.proposal.preschedule

import via.rider.statemachine.payload.ProposalStatePayload

/**
 * Preschedule state while the extra passenger types are requested.
 */
class RequestingExtraPassengersState : PrescheduleState<ProposalStatePayload>()
