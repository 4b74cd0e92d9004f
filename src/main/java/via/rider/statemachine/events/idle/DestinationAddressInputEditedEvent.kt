/*
 * Types the destination text-edit event by a String payload.
 */
package via.rider.statemachine.events.idle

import via.statemachine.Event

/**
 * Carries the text now typed in the destination input.
 */
class DestinationAddressInputEditedEvent : Event<String>() {

    /**
     * Mirrors the generic argument String.
     */
    override fun getPayloadClassType(): Class<String> = String::class.java
}
