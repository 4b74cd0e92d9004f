package via.rider.statemachine.events.idle

import via.statemachine.Event

/**
 * Asks to clear the origin address and go back to setting it.
 */
class ResetOriginEvent : Event<Void>() {

    /**
     * Carries no payload.
     */
    override fun getPayloadClassType(): Class<*>? = null
}
