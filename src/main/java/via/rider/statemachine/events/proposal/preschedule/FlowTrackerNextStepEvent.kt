package via.rider.statemachine.events.proposal.preschedule

import via.statemachine.Event

/**
 * Asks the preschedule flow to move to its next step.
 */
class FlowTrackerNextStepEvent : Event<Void>() {

    /**
     * Carries no payload.
     */
    override fun getPayloadClassType(): Class<*>? = null
}
