/*
 * Defines an event whose payload is a SerializableSuggestion, and reports that class through
 * getPayloadClassType so the event's payload type can be looked up at runtime.
 */
package via.rider.statemachine.events.idle

import androidx.compose.runtime.internal.StabilityInferred
import via.rider.model.SerializableSuggestion
import via.statemachine.Event

@StabilityInferred(parameters = 1)
class AddDestinationToFavoriteAddressPlaceDetailsResponseEvent :
    Event<SerializableSuggestion>() {

    override fun getPayloadClassType(): Class<*> =
        SerializableSuggestion::class.java
}
