package via.rider.statemachine.states.idle.suggestions

import via.rider.statemachine.payload.IdleStatePayload
import via.rider.statemachine.states.interfaces.MapMovingStateInterface

/**
 * Set-on-map destination state while the camera moves to the chosen destination address suggestion.
 */
class MapMovingToSelectedDestinationAddressSuggestionState : SetOnMapDestinationState<IdleStatePayload>(), MapMovingStateInterface
