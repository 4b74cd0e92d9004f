package via.rider.statemachine.events.idle

import via.statemachine.Event

/**
 * Fired when the rider taps the destination address row. Open so that taps handled the same way can
 * share its handler.
 */
open class ClickDestinationAddressViewEvent : Event<Void>() {

    /**
     * Carries no payload.
     */
    override fun getPayloadClassType(): Class<*>? = null
}
