package via.rider.statemachine.states.proposal.preschedule

import via.rider.statemachine.payload.TimeslotsStatePayload

/**
 * Preschedule step in which the rider picks a timeslot.
 */
class PrescheduleTimeslotsState : PrescheduleState<TimeslotsStatePayload>(), IPrescheduleStepState
