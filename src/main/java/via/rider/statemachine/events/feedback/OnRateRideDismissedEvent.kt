package via.rider.statemachine.events.feedback

import via.statemachine.Event

/**
 * Fired when the ride rating screen is dismissed without an answer.
 */
class OnRateRideDismissedEvent : Event<Void>() {

    /**
     * Carries no payload.
     */
    override fun getPayloadClassType(): Class<*>? = null
}
