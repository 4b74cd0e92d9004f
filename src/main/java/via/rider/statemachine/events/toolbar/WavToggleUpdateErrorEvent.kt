/*
 * Event carrying an APIError payload; getPayloadClassType names APIError so the state machine can
 * type that payload and read it back.
 */
package via.rider.statemachine.events.toolbar

import via.rider.infra.frontend.error.APIError
import via.statemachine.Event

/**
 * Reports a failed wheelchair-accessible vehicle toggle update; the error may be missing.
 */
class WavToggleUpdateErrorEvent : Event<APIError>() {

    override fun getPayloadClassType(): Class<APIError> = APIError::class.java
}
