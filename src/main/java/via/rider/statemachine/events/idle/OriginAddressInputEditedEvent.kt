/*
 * Types the origin text-edit event by a String payload.
 */
package via.rider.statemachine.events.idle

import via.statemachine.Event

/**
 * Carries the text now typed in the origin input.
 */
class OriginAddressInputEditedEvent : Event<String>() {

    /**
     * Mirrors the generic argument String.
     */
    override fun getPayloadClassType(): Class<String> = String::class.java
}
