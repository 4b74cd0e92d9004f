package via.rider.statemachine.states.idle

import via.rider.statemachine.payload.IdleStatePayload
import via.rider.statemachine.states.interfaces.MapMovingStateInterface

/**
 * Origin state while the camera moves to the location of the chosen origin suggestion.
 */
class SetOriginMovingToSuggestionLocationState : SetOriginState<IdleStatePayload>(), MapMovingStateInterface
