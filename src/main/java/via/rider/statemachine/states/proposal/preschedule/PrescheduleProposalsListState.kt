package via.rider.statemachine.states.proposal.preschedule

import via.rider.statemachine.payload.PrescheduleStatePayload

/**
 * Preschedule step listing the prescheduled proposals.
 */
class PrescheduleProposalsListState<Payload : PrescheduleStatePayload> : PrescheduleState<Payload>(), IPrescheduleStepState
