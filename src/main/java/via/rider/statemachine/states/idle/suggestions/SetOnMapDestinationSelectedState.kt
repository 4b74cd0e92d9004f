package via.rider.statemachine.states.idle.suggestions

import via.rider.statemachine.payload.IdleStatePayload

/**
 * Set-on-map destination confirmed by the rider, waiting for the name of its location.
 */
class SetOnMapDestinationSelectedState : SetOnMapDestinationState<IdleStatePayload>()
