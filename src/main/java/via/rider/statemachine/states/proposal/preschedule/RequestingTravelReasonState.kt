package via.rider.statemachine.states.proposal.preschedule

import via.rider.statemachine.payload.PrescheduleStatePayload

/**
 * Preschedule state while the travel reasons are requested.
 */
class RequestingTravelReasonState : PrescheduleState<PrescheduleStatePayload>()
