package via.rider.features.timeslots.state

import via.rider.statemachine.payload.IdleStatePayload
import via.rider.statemachine.states.idle.IdleState

/**
 * Idle state in which the rider picks the timeslot of a scheduled ride from the home screen; the
 * map validates the chosen addresses when it is entered.
 */
class HomePrescheduleTimeslotState : IdleState<IdleStatePayload>()
