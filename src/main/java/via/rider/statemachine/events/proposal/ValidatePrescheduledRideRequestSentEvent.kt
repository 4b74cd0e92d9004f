package via.rider.statemachine.events.proposal

import via.statemachine.Event

/**
 * Signals that the prescheduled ride validation request was sent.
 */
class ValidatePrescheduledRideRequestSentEvent : Event<Void>() {

    /**
     * Carries no payload.
     */
    override fun getPayloadClassType(): Class<*>? = null
}
