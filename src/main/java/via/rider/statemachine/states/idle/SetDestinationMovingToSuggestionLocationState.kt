package via.rider.statemachine.states.idle

import via.rider.statemachine.payload.IdleStatePayload
import via.rider.statemachine.states.interfaces.MapMovingStateInterface

/**
 * Destination state while the camera moves to the location of the chosen destination suggestion.
 */
class SetDestinationMovingToSuggestionLocationState : SetDestinationState<IdleStatePayload>(), MapMovingStateInterface
