package via.rider.statemachine.events.toolbar

import via.statemachine.Event

/**
 * Fired by the positive button of the wheelchair-accessible vehicle confirmation.
 */
class ClickPositiveWavConfirmationEvent : Event<Void>() {

    /**
     * Carries no payload.
     */
    override fun getPayloadClassType(): Class<*>? = null
}
