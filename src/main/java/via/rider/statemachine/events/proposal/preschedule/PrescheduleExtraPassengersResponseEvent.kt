package via.rider.statemachine.events.proposal.preschedule

import via.statemachine.Event

/**
 * Signals that the extra passenger types arrived; carries no payload.
 */
class PrescheduleExtraPassengersResponseEvent : Event<Any>() {

    /**
     * Carries no payload.
     */
    override fun getPayloadClassType(): Nothing? = null
}
