/*
 * Inherits the ManualSelectionWhitelistItem payload type from WhiteListSelectedEvent and adds only
 * its supported states.
 */
package via.rider.statemachine.events.idle

import androidx.compose.runtime.internal.StabilityInferred
import via.rider.statemachine.payload.IdleStatePayload
import via.rider.statemachine.states.idle.RequestingManualSelectionOriginPolygonState
import via.rider.statemachine.states.idle.SetOriginState
import via.rider.statemachine.states.idle.ShowManualSelectionOriginState

@StabilityInferred(parameters = 1)
class ClickOriginWhitelistSelectedEvent : WhiteListSelectedEvent() {

    /**
     * Lists two origin-side states, both under the declared SetOriginState bound, so the selection
     * is accepted while the polygon is being requested or while it is shown.
     */
    override fun getSupportedCurrentStates(): List<Class<out SetOriginState<IdleStatePayload>>> = listOf(
        RequestingManualSelectionOriginPolygonState::class.java,
        ShowManualSelectionOriginState::class.java
    )
}
