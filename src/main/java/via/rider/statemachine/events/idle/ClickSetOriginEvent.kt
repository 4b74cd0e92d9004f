/*
 * Types the origin-confirm event by a ClickSetOriginEventPayload holding the map location.
 */
package via.rider.statemachine.events.idle

import via.rider.statemachine.payload.ClickSetOriginEventPayload
import via.statemachine.Event

/**
 * Carries the map location the rider confirmed as origin.
 */
class ClickSetOriginEvent : Event<ClickSetOriginEventPayload>() {

    /**
     * Mirrors the generic argument; change both together.
     */
    override fun getPayloadClassType(): Class<ClickSetOriginEventPayload> = ClickSetOriginEventPayload::class.java
}
