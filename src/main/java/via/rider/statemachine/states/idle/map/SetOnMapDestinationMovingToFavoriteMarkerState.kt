package via.rider.statemachine.states.idle.map

import via.rider.statemachine.payload.IdleStatePayload
import via.rider.statemachine.states.idle.suggestions.SetOnMapDestinationState
import via.rider.statemachine.states.interfaces.MapMovingStateInterface
import via.rider.statemachine.states.interfaces.MovingToFavoriteMarkerInterface

/**
 * Set-on-map destination state while the camera moves to a clicked favorite marker.
 */
class SetOnMapDestinationMovingToFavoriteMarkerState : SetOnMapDestinationState<IdleStatePayload>(), MapMovingStateInterface,
                                                      MovingToFavoriteMarkerInterface
