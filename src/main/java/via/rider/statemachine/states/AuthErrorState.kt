/*
 * Error state whose payload class, APIError, lets the state machine type the payload and read it
 * back.
 */
package via.rider.statemachine.states

import via.rider.infra.frontend.error.APIError

/**
 * Entered when a request fails because the rider is no longer authorized. The payload is the
 * error, or null when the event carried none; the global view model handles it.
 */
class AuthErrorState : BaseRiderTripState<APIError>() {

    override fun getPayloadClassType(): Class<*> = APIError::class.java
}
