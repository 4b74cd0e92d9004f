package via.rider.statemachine.states.idle.suggestions

import via.rider.statemachine.payload.IdleStatePayload

/**
 * Set-on-map destination state entered while an origin is already set.
 */
class SetOnMapDestinationAfterOriginSetState : SetOnMapDestinationState<IdleStatePayload>()
