/*
 * Defines an event with no payload, because getPayloadClassType returns null.
 */
package via.rider.statemachine.events.idle

import androidx.compose.runtime.internal.StabilityInferred
import via.rider.statemachine.states.idle.ManualSelectionInactiveOriginState
import via.statemachine.Event

@StabilityInferred(parameters = 1)
class ClickInactiveManualSelectionOriginDialogButtonEvent : Event<Any>() {

    override fun getPayloadClassType(): Nothing? = null

    /**
     * Supports only ManualSelectionInactiveOriginState, so the event applies only while that state
     * is current.
     */
    override fun getSupportedCurrentStates() = listOf(
        ManualSelectionInactiveOriginState::class.java
    )
}
