package via.rider.statemachine.events.idle

import via.statemachine.Event

/**
 * Fired by the swap button between the origin and destination inputs.
 */
class ClickSwapOriginAndDestinationEvent : Event<Void>() {

    /**
     * Carries no payload.
     */
    override fun getPayloadClassType(): Class<*>? = null
}
