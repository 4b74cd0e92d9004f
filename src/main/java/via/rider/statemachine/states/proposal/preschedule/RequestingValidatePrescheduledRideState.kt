package via.rider.statemachine.states.proposal.preschedule

import via.rider.statemachine.payload.RequestingValidatePrescheduledRideStatePayload

/**
 * Preschedule state while the prescheduled ride is validated and its proposals are requested.
 */
class RequestingValidatePrescheduledRideState : PrescheduleState<RequestingValidatePrescheduledRideStatePayload>()
