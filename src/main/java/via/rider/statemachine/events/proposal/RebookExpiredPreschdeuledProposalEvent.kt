/*
 * Types the rebook request by an Int payload.
 */
package via.rider.statemachine.events.proposal

import via.statemachine.Event

/**
 * Asks to rebook an expired prescheduled proposal; an optional payload keeps the passenger count.
 */
class RebookExpiredPreschdeuledProposalEvent : Event<Int>() {

    /**
     * javaObjectType gives the boxed java.lang.Integer, which can also hold null when no count is
     * given.
     */
    override fun getPayloadClassType(): Class<Int> = Int::class.javaObjectType
}
