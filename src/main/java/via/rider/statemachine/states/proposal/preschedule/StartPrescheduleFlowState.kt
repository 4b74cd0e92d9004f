package via.rider.statemachine.states.proposal.preschedule

import via.rider.statemachine.payload.PrescheduleStatePayload

/**
 * First state of the preschedule flow; its view model moves on to the first booking flow step.
 */
class StartPrescheduleFlowState : PrescheduleState<PrescheduleStatePayload>()
