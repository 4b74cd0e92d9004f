/*
 * getPayloadClassType returns SerializableSuggestion, the same payload class that the two
 * favorite-suggestion events in this package use.
 */
package via.rider.statemachine.events.idle

import via.rider.model.SerializableSuggestion
import via.statemachine.Event

/**
 * Delivers the place details of a chosen suggestion; a null payload means the lookup failed.
 */
class AddressPlaceDetailsResponseEvent : Event<SerializableSuggestion>() {

    override fun getPayloadClassType(): Class<SerializableSuggestion> = SerializableSuggestion::class.java
}
