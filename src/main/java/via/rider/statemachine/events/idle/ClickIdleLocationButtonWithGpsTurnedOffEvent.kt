package via.rider.statemachine.events.idle

import via.statemachine.Event

/**
 * Fired when the current-location button is tapped while location services are off.
 */
class ClickIdleLocationButtonWithGpsTurnedOffEvent : Event<Void>() {

    /**
     * Carries no payload.
     */
    override fun getPayloadClassType(): Class<*>? = null
}
