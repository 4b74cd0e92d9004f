/*
 * Defines an event that carries an APIError payload and is tied to the state that requests the
 * destination polygon.
 */
package via.rider.statemachine.events.idle

import androidx.compose.runtime.internal.StabilityInferred
import via.rider.infra.frontend.error.APIError
import via.rider.statemachine.states.idle.RequestingManualSelectionDestinationPolygonState
import via.statemachine.Event

@StabilityInferred(parameters = 1)
class ManualSelectionDestinationErrorEvent : Event<APIError>() {

    override fun getPayloadClassType(): Class<APIError> = APIError::class.java

    /**
     * Lists one state only, so a failed destination polygon request is accepted only while
     * RequestingManualSelectionDestinationPolygonState is current.
     */
    override fun getSupportedCurrentStates() = listOf(RequestingManualSelectionDestinationPolygonState::class.java)
}
