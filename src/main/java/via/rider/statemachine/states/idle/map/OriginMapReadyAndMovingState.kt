package via.rider.statemachine.states.idle.map

import via.rider.statemachine.payload.IdleStatePayload
import via.rider.statemachine.states.idle.SetOriginState
import via.rider.statemachine.states.interfaces.MapMovingStateInterface

/**
 * Origin state entered when the map is ready, while the camera moves to the start location.
 */
class OriginMapReadyAndMovingState : SetOriginState<IdleStatePayload>(), MapMovingStateInterface
