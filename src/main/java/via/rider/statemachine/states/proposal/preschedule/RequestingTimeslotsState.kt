package via.rider.statemachine.states.proposal.preschedule

import via.rider.statemachine.payload.RequestingTimeslotsStatePayload

/**
 * Preschedule state while the timeslots are requested, one request per timeslots method.
 */
class RequestingTimeslotsState : PrescheduleState<RequestingTimeslotsStatePayload>()
