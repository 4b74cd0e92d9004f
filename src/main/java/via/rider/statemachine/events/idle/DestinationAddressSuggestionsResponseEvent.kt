/*
 * Types the destination suggestions answer by an AddressSuggestionResponseEventPayload, the same
 * payload type the origin answer uses.
 */
package via.rider.statemachine.events.idle

import via.rider.statemachine.payload.AddressSuggestionResponseEventPayload
import via.statemachine.Event

/**
 * Delivers the suggestions found for the destination input text.
 */
class DestinationAddressSuggestionsResponseEvent : Event<AddressSuggestionResponseEventPayload>() {

    /**
     * Mirrors the generic argument; change both together.
     */
    override fun getPayloadClassType(): Class<AddressSuggestionResponseEventPayload> = AddressSuggestionResponseEventPayload::class.java
}
