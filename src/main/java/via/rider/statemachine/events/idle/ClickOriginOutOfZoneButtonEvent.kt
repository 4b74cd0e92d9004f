package via.rider.statemachine.events.idle

import via.statemachine.Event

/**
 * Fired by the out-of-zone button while setting the origin.
 */
class ClickOriginOutOfZoneButtonEvent : Event<Void>() {

    /**
     * Carries no payload.
     */
    override fun getPayloadClassType(): Class<*>? = null
}
