/*
 * Types the multi-leg reset event by Unit, not Void.
 */
package via.rider.statemachine.events.proposal.preschedule

import via.statemachine.Event

/**
 * Asks to leave a multi-leg prescheduled proposal and reset the flow.
 */
class OnPrescheduleMultiLegResetToInitialEvent : Event<Unit>() {

    /**
     * Names the class of kotlin.Unit, where the Void events return null.
     */
    override fun getPayloadClassType(): Class<Unit> = Unit::class.java
}
