/*
 * Types the destination-pick event by its SerializableSuggestion payload.
 */
package via.rider.statemachine.events.idle

import via.rider.model.SerializableSuggestion
import via.statemachine.Event

/**
 * Carries the destination suggestion the rider picked from the list.
 */
class ClickDestinationSuggestionEvent : Event<SerializableSuggestion>() {

    /**
     * Must name the same class as the generic argument; change both together.
     */
    override fun getPayloadClassType(): Class<SerializableSuggestion> = SerializableSuggestion::class.java
}
