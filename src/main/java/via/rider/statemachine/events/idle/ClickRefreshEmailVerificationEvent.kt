package via.rider.statemachine.events.idle

import via.statemachine.Event

/**
 * Fired when the rider asks to refresh the e-mail verification status.
 */
class ClickRefreshEmailVerificationEvent : Event<Void>() {

    /**
     * Carries no payload.
     */
    override fun getPayloadClassType(): Class<*>? = null
}
