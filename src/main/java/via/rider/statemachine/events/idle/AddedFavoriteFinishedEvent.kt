/*
 * Defines an event declared with a Void type argument, while its getPayloadClassType override
 * still returns SerializableSuggestion as the payload class.
 */
package via.rider.statemachine.events.idle

import androidx.compose.runtime.internal.StabilityInferred
import via.rider.model.SerializableSuggestion
import via.statemachine.Event

@StabilityInferred(parameters = 1)
class AddedFavoriteFinishedEvent : Event<Void>() {
    override fun getPayloadClassType(): Class<*> = SerializableSuggestion::class.java
}
