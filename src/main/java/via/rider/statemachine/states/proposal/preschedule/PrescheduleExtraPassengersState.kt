package via.rider.statemachine.states.proposal.preschedule

import via.rider.statemachine.payload.PrescheduleStatePayload

/**
 * Preschedule step in which the rider adds extra passengers.
 */
class PrescheduleExtraPassengersState<Payload : PrescheduleStatePayload> : PrescheduleState<Payload>(), IPrescheduleStepState
