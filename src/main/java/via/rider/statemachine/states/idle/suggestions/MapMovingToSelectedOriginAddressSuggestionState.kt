package via.rider.statemachine.states.idle.suggestions

import via.rider.statemachine.states.interfaces.MapMovingStateInterface

/**
 * Set-on-map origin state while the camera moves to the chosen origin address suggestion.
 */
class MapMovingToSelectedOriginAddressSuggestionState : SetOnMapOriginState(), MapMovingStateInterface
