/*
 * Defines an event that carries a ManualSelectionWhitelistsResponse payload for the origin polygon
 * result, and accepts it in more than the requesting state.
 */
package via.rider.statemachine.events.idle

import androidx.compose.runtime.internal.StabilityInferred
import via.rider.frontend.response.ManualSelectionWhitelistsResponse
import via.rider.statemachine.payload.IdleStatePayload
import via.rider.statemachine.states.idle.IdleState
import via.rider.statemachine.states.idle.RequestingManualSelectionOriginPolygonState
import via.rider.statemachine.states.idle.SetDestinationState
import via.statemachine.Event

@StabilityInferred(parameters = 1)
class ManualSelectionOriginResponseEvent : Event<ManualSelectionWhitelistsResponse>() {

    override fun getPayloadClassType(): Class<ManualSelectionWhitelistsResponse> = ManualSelectionWhitelistsResponse::class.java

    /**
     * Declares the wide IdleState<out IdleStatePayload> type because the two listed classes, one
     * origin-side and one SetDestinationState, only share that bound, so the response is still
     * accepted after the flow has moved to SetDestinationState.
     */
    override fun getSupportedCurrentStates(): List<Class<out IdleState<out IdleStatePayload>>> = listOf(
        RequestingManualSelectionOriginPolygonState::class.java,
        SetDestinationState::class.java,
    )
}
