package via.rider.statemachine.states.idle.map

import via.rider.statemachine.payload.IdleStatePayload
import via.rider.statemachine.states.idle.SetDestinationState
import via.rider.statemachine.states.interfaces.MapMovingStateInterface

/**
 * Destination state while the camera moves to a tapped drop-off suggestion.
 */
class SetDestinationMovingToDropoffSuggestionLocationState : SetDestinationState<IdleStatePayload>(), MapMovingStateInterface
