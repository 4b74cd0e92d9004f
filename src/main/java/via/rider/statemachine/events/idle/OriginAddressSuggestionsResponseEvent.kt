/*
 * Types the origin suggestions answer by an AddressSuggestionResponseEventPayload, the same
 * payload type the destination answer uses.
 */
package via.rider.statemachine.events.idle

import via.rider.statemachine.payload.AddressSuggestionResponseEventPayload
import via.statemachine.Event

/**
 * Delivers the suggestions found for the origin input text.
 */
class OriginAddressSuggestionsResponseEvent : Event<AddressSuggestionResponseEventPayload>() {

    /**
     * Mirrors the generic argument; change both together.
     */
    override fun getPayloadClassType(): Class<AddressSuggestionResponseEventPayload> = AddressSuggestionResponseEventPayload::class.java
}
