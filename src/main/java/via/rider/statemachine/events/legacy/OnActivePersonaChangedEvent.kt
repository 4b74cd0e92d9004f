package via.rider.statemachine.events.legacy

import via.statemachine.Event

/**
 * Signals that the rider switched the active persona.
 */
class OnActivePersonaChangedEvent : Event<Void>() {

    /**
     * Carries no payload.
     */
    override fun getPayloadClassType(): Class<*>? = null
}
