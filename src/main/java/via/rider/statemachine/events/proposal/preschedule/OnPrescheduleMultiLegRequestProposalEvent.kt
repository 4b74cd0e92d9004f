/*
 * Types the multi-leg re-request event by a Boolean flag.
 */
package via.rider.statemachine.events.proposal.preschedule

import via.statemachine.Event

/**
 * Asks to request multi-leg proposals again with the current booking details.
 */
class OnPrescheduleMultiLegRequestProposalEvent : Event<Boolean>() {

    /**
     * javaObjectType gives the boxed java.lang.Boolean.
     */
    override fun getPayloadClassType(): Class<Boolean> = Boolean::class.javaObjectType
}
