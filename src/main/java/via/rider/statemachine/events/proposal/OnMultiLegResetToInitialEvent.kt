package via.rider.statemachine.events.proposal

import via.statemachine.Event

/**
 * Asks to leave a multi-leg proposal and reset to setting the destination.
 */
class OnMultiLegResetToInitialEvent : Event<Void>() {

    /**
     * Carries no payload.
     */
    override fun getPayloadClassType(): Class<*>? = null
}
