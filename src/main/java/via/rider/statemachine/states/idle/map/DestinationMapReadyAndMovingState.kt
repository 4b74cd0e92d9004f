package via.rider.statemachine.states.idle.map

import via.rider.statemachine.payload.IdleStatePayload
import via.rider.statemachine.states.idle.SetDestinationState
import via.rider.statemachine.states.interfaces.MapMovingStateInterface

/**
 * Destination state entered when the map is ready with destination first, while the camera moves to
 * the start location.
 */
class DestinationMapReadyAndMovingState : SetDestinationState<IdleStatePayload>(), MapMovingStateInterface
