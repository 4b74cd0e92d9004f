/*
 * Event whose payload is an APIError, and getPayloadClassType reports APIError::class.java to the
 * state machine as that type.
 */
package via.rider.statemachine.events

import via.rider.infra.frontend.error.APIError
import via.statemachine.Event

/**
 * Reports that a request failed because the rider is no longer authorized; the error travels to
 * AuthErrorState.
 */
class AuthErrorEvent : Event<APIError>() {

    override fun getPayloadClassType(): Class<APIError> = APIError::class.java
}
