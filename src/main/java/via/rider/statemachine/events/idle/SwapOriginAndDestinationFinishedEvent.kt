package via.rider.statemachine.events.idle

import via.statemachine.Event

/**
 * Fired when the swap animation of origin and destination has finished.
 */
class SwapOriginAndDestinationFinishedEvent : Event<Void>() {

    /**
     * Carries no payload.
     */
    override fun getPayloadClassType(): Class<*>? = null
}
