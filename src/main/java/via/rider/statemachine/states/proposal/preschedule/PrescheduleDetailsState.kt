package via.rider.statemachine.states.proposal.preschedule

import via.rider.statemachine.payload.PrescheduleStatePayload

/**
 * Preschedule step in which the rider gives the booking details.
 */
class PrescheduleDetailsState : PrescheduleState<PrescheduleStatePayload>(), IPrescheduleStepState
