/*
 * Defines an event with no payload, since getPayloadClassType returns null.
 */
package via.rider.statemachine.events.idle

import androidx.compose.runtime.internal.StabilityInferred
import via.rider.statemachine.states.idle.ManualSelectionInactiveDestinationState
import via.statemachine.Event

@StabilityInferred(parameters = 1)
class ClickInactiveManualSelectionDestinationDialogButtonEvent : Event<Any>() {

    override fun getPayloadClassType(): Nothing? = null

    /**
     * Supports exactly one current state, ManualSelectionInactiveDestinationState, the state that
     * shows the dialog this event responds to.
     */
    override fun getSupportedCurrentStates() = listOf(
        ManualSelectionInactiveDestinationState::class.java
    )
}
