package via.rider.statemachine.states.idle.suggestions

/**
 * Set-on-map origin state entered while a destination is already set.
 */
class SetOnMapOriginAfterDestinationSetState : SetOnMapOriginState()
