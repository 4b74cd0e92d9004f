package via.rider.statemachine.events.proposal.preschedule

import via.statemachine.Event

/**
 * Signals that the zoom timer of the prescheduled proposals list has finished.
 */
class PrescheduleProposalZoomTimerFinishedEvent : Event<Void>() {

    /**
     * Carries no payload.
     */
    override fun getPayloadClassType(): Class<*>? = null
}
