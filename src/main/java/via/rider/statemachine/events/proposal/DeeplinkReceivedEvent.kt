/*
 * Types the deeplink arrival event by a DeeplinkPayload.
 */
package via.rider.statemachine.events.proposal

import via.rider.statemachine.payload.DeeplinkPayload
import via.statemachine.Event

/**
 * Delivers a proposal deeplink the app was opened with.
 */
class DeeplinkReceivedEvent : Event<DeeplinkPayload>() {

    /**
     * Mirrors the generic argument; change both together.
     */
    override fun getPayloadClassType(): Class<DeeplinkPayload> = DeeplinkPayload::class.java
}
