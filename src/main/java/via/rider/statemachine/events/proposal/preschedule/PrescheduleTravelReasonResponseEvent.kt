package via.rider.statemachine.events.proposal.preschedule

import via.statemachine.Event

/**
 * Signals that the travel reasons were handled.
 */
class PrescheduleTravelReasonResponseEvent : Event<Void>() {

    /**
     * Carries no payload.
     */
    override fun getPayloadClassType(): Class<*>? = null
}
