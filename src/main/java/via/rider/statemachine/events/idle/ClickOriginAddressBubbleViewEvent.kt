package via.rider.statemachine.events.idle

import via.statemachine.Event

/**
 * Fired by the origin bubble on the map.
 */
class ClickOriginAddressBubbleViewEvent : Event<Void>() {

    /**
     * Carries no payload.
     */
    override fun getPayloadClassType(): Class<*>? = null
}
