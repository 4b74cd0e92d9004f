/*
 * Types the persona change answer event by a ChoosePersonaResponse payload.
 */
package via.rider.statemachine.events.toolbar

import via.rider.frontend.response.ChoosePersonaResponse
import via.statemachine.Event

/**
 * Delivers the answer to a persona change request.
 */
class PersonaChangeResponseEvent : Event<ChoosePersonaResponse>() {

    /**
     * Mirrors the generic argument; change both together.
     */
    override fun getPayloadClassType(): Class<ChoosePersonaResponse> = ChoosePersonaResponse::class.java
}
