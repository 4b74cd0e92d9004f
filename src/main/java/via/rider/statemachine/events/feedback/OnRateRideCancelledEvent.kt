package via.rider.statemachine.events.feedback

import via.statemachine.Event

/**
 * Fired when the rider cancels the ride rating screen.
 */
class OnRateRideCancelledEvent : Event<Void>() {

    /**
     * Carries no payload.
     */
    override fun getPayloadClassType(): Class<*>? = null
}
