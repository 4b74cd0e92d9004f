package via.rider.statemachine.states.idle.map

import via.rider.statemachine.payload.IdleStatePayload
import via.rider.statemachine.states.idle.SetDestinationState
import via.rider.statemachine.states.interfaces.MapMovingStateInterface
import via.rider.statemachine.states.interfaces.MapMovingToPoiStateInterface

/**
 * Destination state while the camera moves to a clicked point of interest that becomes the origin.
 */
class SetDestinationMovingToOriginPoiMarkerState : SetDestinationState<IdleStatePayload>(), MapMovingStateInterface,
                                                  MapMovingToPoiStateInterface
