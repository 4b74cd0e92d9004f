package via.rider.statemachine.events.map

import via.statemachine.Event

/**
 * Fired when the rider opens the details of a public transport line.
 */
class ClickShowLineDetailsEvent : Event<Void>() {

    /**
     * Carries no payload.
     */
    override fun getPayloadClassType(): Class<*>? = null
}
