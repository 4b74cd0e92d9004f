package via.rider.statemachine.states.proposal.preschedule

import via.rider.statemachine.payload.PrescheduleStatePayload

/**
 * Preschedule state in which the validation answer is turned into proposals.
 */
class ProcessingValidatePrescheduleRideResponseState : PrescheduleState<PrescheduleStatePayload>()
