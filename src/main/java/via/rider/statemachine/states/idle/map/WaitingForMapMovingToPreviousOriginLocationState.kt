package via.rider.statemachine.states.idle.map

import via.rider.statemachine.payload.IdleStatePayload
import via.rider.statemachine.states.idle.SetOriginState

/**
 * Origin state waiting for the camera to move back to the previous origin location; a map move
 * started meanwhile keeps this state.
 */
class WaitingForMapMovingToPreviousOriginLocationState : SetOriginState<IdleStatePayload>()
