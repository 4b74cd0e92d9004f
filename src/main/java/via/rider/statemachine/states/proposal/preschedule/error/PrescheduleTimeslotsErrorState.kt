package via.rider.statemachine.states.proposal.preschedule.error

import via.rider.statemachine.payload.PrescheduleStatePayload
import via.rider.statemachine.states.proposal.preschedule.PrescheduleState
import via.smvvm.StateMarker

/**
 * Preschedule state showing that no timeslots could be found; it changes no markers.
 */
class PrescheduleTimeslotsErrorState : PrescheduleState<PrescheduleStatePayload>(), StateMarker
