package via.rider.statemachine.events.proposal.preschedule.error

import via.statemachine.Event

/**
 * Signals that the chosen preschedule time is no longer valid.
 */
class OnInvalidPrescheduleTimeEvent : Event<Void>() {

    /**
     * Carries no payload.
     */
    override fun getPayloadClassType(): Class<*>? = null
}
