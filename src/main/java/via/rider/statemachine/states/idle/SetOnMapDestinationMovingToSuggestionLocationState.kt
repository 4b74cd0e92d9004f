package via.rider.statemachine.states.idle

import via.rider.statemachine.payload.IdleStatePayload
import via.rider.statemachine.states.idle.suggestions.SetOnMapDestinationState
import via.rider.statemachine.states.interfaces.MapMovingStateInterface

/**
 * Set-on-map destination state while the camera moves to the location of the chosen destination
 * suggestion.
 */
class SetOnMapDestinationMovingToSuggestionLocationState<Payload : IdleStatePayload> : SetOnMapDestinationState<Payload>(),
                                                                                        MapMovingStateInterface
