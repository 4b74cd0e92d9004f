/*
 * Types the persona change failure event by an APIError payload.
 */
package via.rider.statemachine.events.toolbar

import via.rider.infra.frontend.error.APIError
import via.statemachine.Event

/**
 * Reports a failed persona change request.
 */
class ChangePersonaErrorEvent : Event<APIError>() {

    /**
     * Mirrors the generic argument; change both together.
     */
    override fun getPayloadClassType(): Class<APIError> = APIError::class.java
}
