package via.rider.statemachine.events.idle

import via.statemachine.Event

/**
 * Asks to clear the destination address and go back to setting it.
 */
class ResetDestinationEvent : Event<Void>() {

    /**
     * Carries no payload.
     */
    override fun getPayloadClassType(): Class<*>? = null
}
