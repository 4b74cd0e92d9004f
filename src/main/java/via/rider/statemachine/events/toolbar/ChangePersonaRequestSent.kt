package via.rider.statemachine.events.toolbar

import via.statemachine.Event

/**
 * Signals that a persona change request was sent.
 */
class ChangePersonaRequestSent : Event<Void>() {

    /**
     * Carries no payload.
     */
    override fun getPayloadClassType(): Class<*>? = null
}
