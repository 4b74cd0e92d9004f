package via.rider.statemachine.events.toolbar

import via.statemachine.Event

/**
 * Fired by the negative button of the wheelchair-accessible vehicle confirmation.
 */
class ClickNegativeWavConfirmationEvent : Event<Void>() {

    /**
     * Carries no payload.
     */
    override fun getPayloadClassType(): Class<*>? = null
}
