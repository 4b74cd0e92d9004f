package via.rider.statemachine.events.idle

import via.statemachine.Event

/**
 * Fired when the rider taps the origin address row.
 */
class ClickOriginAddressViewEvent : Event<Void>() {

    /**
     * Carries no payload.
     */
    override fun getPayloadClassType(): Class<*>? = null
}
