package via.rider.statemachine.events.proposal

import via.statemachine.Event

/**
 * Fired by the cancel button of the preschedule flow.
 */
class ClickCancelPrescheduleProposalButtonEvent : Event<Void>() {

    /**
     * Carries no payload.
     */
    override fun getPayloadClassType(): Class<*>? = null
}
