package via.rider.statemachine.events.idle

import via.statemachine.Event

/**
 * Fired once the e-mail verification refresh has finished, successfully or not.
 */
class ClickRefreshEmailVerificationFinishedEvent : Event<Void>() {

    /**
     * Carries no payload.
     */
    override fun getPayloadClassType(): Class<*>? = null
}
