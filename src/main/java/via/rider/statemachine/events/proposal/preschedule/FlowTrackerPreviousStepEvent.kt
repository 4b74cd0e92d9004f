package via.rider.statemachine.events.proposal.preschedule

import via.statemachine.Event

/**
 * Asks the preschedule flow to go back to its previous step.
 */
class FlowTrackerPreviousStepEvent : Event<Void>() {

    /**
     * Carries no payload.
     */
    override fun getPayloadClassType(): Class<*>? = null
}
