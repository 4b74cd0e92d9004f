/*
 * Types the drop-off suggestion tap by a SerializableSuggestion payload, like the manual-selection
 * variant.
 */
package via.rider.statemachine.events.idle

import via.rider.model.SerializableSuggestion
import via.statemachine.Event

/**
 * Carries the drop-off suggestion the rider tapped.
 */
class DropoffSuggestionClickEvent : Event<SerializableSuggestion>() {

    /**
     * Mirrors the generic argument; change both together.
     */
    override fun getPayloadClassType(): Class<SerializableSuggestion> = SerializableSuggestion::class.java
}
