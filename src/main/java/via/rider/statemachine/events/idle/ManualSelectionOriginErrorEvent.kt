/*
 * Defines an event that carries an APIError payload and is tied to the state that requests the
 * origin polygon.
 */
package via.rider.statemachine.events.idle

import androidx.compose.runtime.internal.StabilityInferred
import via.rider.infra.frontend.error.APIError
import via.rider.statemachine.states.idle.RequestingManualSelectionOriginPolygonState
import via.statemachine.Event

@StabilityInferred(parameters = 1)
class ManualSelectionOriginErrorEvent : Event<APIError>() {

    override fun getPayloadClassType(): Class<APIError> = APIError::class.java

    /**
     * Lists one state only, so an origin polygon error is accepted only during
     * RequestingManualSelectionOriginPolygonState.
     */
    override fun getSupportedCurrentStates() = listOf(RequestingManualSelectionOriginPolygonState::class.java)
}
