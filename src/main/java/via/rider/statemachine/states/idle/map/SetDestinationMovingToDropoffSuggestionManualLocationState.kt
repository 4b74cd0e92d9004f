package via.rider.statemachine.states.idle.map

import via.rider.statemachine.payload.IdleStatePayload
import via.rider.statemachine.states.idle.SetDestinationState
import via.rider.statemachine.states.interfaces.MapMovingStateInterface

/**
 * Destination state while the camera moves to a tapped drop-off suggestion that lies in a
 * manual-selection area.
 */
class SetDestinationMovingToDropoffSuggestionManualLocationState : SetDestinationState<IdleStatePayload>(), MapMovingStateInterface
