/*
 * Types the home timeslots failure event by an APIError payload.
 */
package via.rider.statemachine.events.idle

import via.rider.infra.frontend.error.APIError
import via.statemachine.Event

/**
 * Reports a failed timeslots request of the home screen.
 */
class HomeTimeslotsErrorEvent : Event<APIError>() {

    /**
     * Mirrors the generic argument; change both together.
     */
    override fun getPayloadClassType(): Class<APIError> = APIError::class.java
}
