/*
 * Types the manual-selection drop-off tap by a SerializableSuggestion, the payload shared with the
 * plain drop-off tap.
 */
package via.rider.statemachine.events.idle

import via.rider.model.SerializableSuggestion
import via.statemachine.Event

/**
 * Carries the drop-off suggestion tapped when it lies in a manual-selection area.
 */
class DropoffSuggestionManualSelectionClickEvent : Event<SerializableSuggestion>() {

    /**
     * Mirrors the generic argument; change both together.
     */
    override fun getPayloadClassType(): Class<SerializableSuggestion> = SerializableSuggestion::class.java
}
