package via.rider.statemachine.events.idle

import via.statemachine.Event

/**
 * Fired by the add-passenger button of the idle screen.
 */
class ClickIdleAddPassengerEvent : Event<Void>() {

    /**
     * Carries no payload.
     */
    override fun getPayloadClassType(): Class<*>? = null
}
