/*
 * Defines an event that carries a SerializableSuggestion payload, with getPayloadClassType
 * returning that same class for runtime lookup of the payload type.
 */
package via.rider.statemachine.events.idle

import androidx.compose.runtime.internal.StabilityInferred
import via.rider.model.SerializableSuggestion
import via.statemachine.Event

@StabilityInferred(parameters = 1)
class AddOriginToFavoriteAddressPlaceDetailsResponseEvent :
    Event<SerializableSuggestion>() {

    override fun getPayloadClassType(): Class<*> =
        SerializableSuggestion::class.java
}
