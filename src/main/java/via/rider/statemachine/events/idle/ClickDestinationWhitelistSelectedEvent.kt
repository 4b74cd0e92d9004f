/*
 * Adds no members beyond the supported-state list, so the payload type comes from
 * WhiteListSelectedEvent as ManualSelectionWhitelistItem.
 */
package via.rider.statemachine.events.idle

import androidx.compose.runtime.internal.StabilityInferred
import via.rider.statemachine.payload.IdleStatePayload
import via.rider.statemachine.states.idle.RequestingManualSelectionDestinationPolygonState
import via.rider.statemachine.states.idle.SetDestinationState
import via.rider.statemachine.states.idle.ShowManualSelectionDestinationState

@StabilityInferred(parameters = 1)
class ClickDestinationWhitelistSelectedEvent : WhiteListSelectedEvent() {
    /**
     * Accepts only two states, both covered by the declared SetDestinationState bound: the state
     * that waits for the destination polygon request and the state that shows the manual
     * destination selection.
     */
    override fun getSupportedCurrentStates(): List<Class<out SetDestinationState<IdleStatePayload>>> = listOf(
        RequestingManualSelectionDestinationPolygonState::class.java,
        ShowManualSelectionDestinationState::class.java
    )
}
