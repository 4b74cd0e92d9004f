package via.rider.statemachine.events.map

import via.statemachine.Event

/**
 * Fired when the public transport line details are closed.
 */
class ClickCloseLineDetailsEvent : Event<Void>() {

    /**
     * Carries no payload.
     */
    override fun getPayloadClassType(): Class<*>? = null
}
