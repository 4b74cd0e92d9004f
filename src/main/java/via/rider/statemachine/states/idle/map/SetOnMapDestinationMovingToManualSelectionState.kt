package via.rider.statemachine.states.idle.map

import via.rider.statemachine.payload.IdleStatePayload
import via.rider.statemachine.states.idle.suggestions.SetOnMapDestinationState
import via.rider.statemachine.states.interfaces.MapMovingStateInterface
import via.rider.statemachine.states.interfaces.MapMovingToManualSelectionStateInterface

/**
 * Set-on-map destination state while the camera moves to a point picked inside a manual-selection
 * area.
 */
class SetOnMapDestinationMovingToManualSelectionState : SetOnMapDestinationState<IdleStatePayload>(), MapMovingStateInterface,
                                                       MapMovingToManualSelectionStateInterface
