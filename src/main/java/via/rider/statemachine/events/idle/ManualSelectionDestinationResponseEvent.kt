/*
 * Defines an event that carries a ManualSelectionWhitelistsResponse payload for the result of the
 * destination polygon request.
 */
package via.rider.statemachine.events.idle

import androidx.compose.runtime.internal.StabilityInferred
import via.rider.frontend.response.ManualSelectionWhitelistsResponse
import via.rider.statemachine.states.idle.RequestingManualSelectionDestinationPolygonState
import via.statemachine.Event

@StabilityInferred(parameters = 1)
class ManualSelectionDestinationResponseEvent : Event<ManualSelectionWhitelistsResponse>() {

    override fun getPayloadClassType(): Class<ManualSelectionWhitelistsResponse> = ManualSelectionWhitelistsResponse::class.java

    /**
     * Supports only RequestingManualSelectionDestinationPolygonState, the one state in which the
     * destination whitelists response is awaited.
     */
    override fun getSupportedCurrentStates() = listOf(RequestingManualSelectionDestinationPolygonState::class.java)
}
