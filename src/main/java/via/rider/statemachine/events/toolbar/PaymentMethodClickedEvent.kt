package via.rider.statemachine.events.toolbar

import via.statemachine.Event

/**
 * Fired when the rider opens the payment methods from the toolbar.
 */
class PaymentMethodClickedEvent : Event<Void>() {

    /**
     * Carries no payload.
     */
    override fun getPayloadClassType(): Class<*>? = null
}
