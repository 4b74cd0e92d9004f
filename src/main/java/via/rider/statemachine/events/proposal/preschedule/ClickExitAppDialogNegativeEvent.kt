/*
 * Defines an event with no payload, since getPayloadClassType returns null despite the Void type
 * argument.
 */
package via.rider.statemachine.events.proposal.preschedule

import androidx.compose.runtime.internal.StabilityInferred
import via.statemachine.Event

@StabilityInferred(parameters = 1)
class ClickExitAppDialogNegativeEvent : Event<Void>() {

    override fun getPayloadClassType(): Class<*>? = null
}
