package via.rider.statemachine.events.feedback

import via.statemachine.Event

/**
 * Fired when the rider submits a ride rating.
 */
class OnRateRideSubmittedEvent : Event<Void>() {

    /**
     * Carries no payload.
     */
    override fun getPayloadClassType(): Class<*>? = null
}
