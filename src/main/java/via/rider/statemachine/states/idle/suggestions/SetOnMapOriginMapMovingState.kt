package via.rider.statemachine.states.idle.suggestions

import via.rider.statemachine.states.interfaces.MapMovingStateInterface

/**
 * Set-on-map origin state while the rider moves the map.
 */
class SetOnMapOriginMapMovingState : SetOnMapOriginState(), MapMovingStateInterface
