package via.rider.statemachine.events.idle

import via.statemachine.Event

/**
 * Fired by the remove-passenger button of the idle screen.
 */
class ClickIdleRemovePassengerEvent : Event<Void>() {

    /**
     * Carries no payload.
     */
    override fun getPayloadClassType(): Class<*>? = null
}
