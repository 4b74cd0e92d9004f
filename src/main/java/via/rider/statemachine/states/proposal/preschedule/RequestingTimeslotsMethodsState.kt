package via.rider.statemachine.states.proposal.preschedule

import via.rider.statemachine.payload.RequestingTimeslotsMethodsStatePayload

/**
 * Preschedule state while the supported timeslots methods are requested.
 */
class RequestingTimeslotsMethodsState : PrescheduleState<RequestingTimeslotsMethodsStatePayload>()
