package via.rider.statemachine.states.idle.map

import via.rider.statemachine.states.idle.suggestions.SetOnMapOriginState
import via.rider.statemachine.states.interfaces.MapMovingStateInterface
import via.rider.statemachine.states.interfaces.MapMovingToManualSelectionStateInterface

/**
 * Set-on-map origin state while the camera moves to a point picked inside a manual-selection area.
 */
class SetOnMapOriginMovingToManualSelectionState : SetOnMapOriginState(), MapMovingStateInterface,
                                                  MapMovingToManualSelectionStateInterface
