package via.rider.statemachine.events.idle

import via.statemachine.Event

/**
 * Fired by the destination search entry of the home screen.
 */
class ClickSearchDestinationAddressViewEvent : Event<Void>() {

    /**
     * Carries no payload.
     */
    override fun getPayloadClassType(): Class<*>? = null
}
