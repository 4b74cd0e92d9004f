/*
 * Types the marker animation-finished event by a MarkerClickPayload, the same payload the click
 * and cancel events use.
 */
package via.rider.statemachine.events.map

import via.rider.statemachine.payload.MarkerClickPayload
import via.statemachine.Event

/**
 * Carries the clicked marker once the camera animation towards it has finished.
 */
class ClickMapMarkerAnimationFinishedEvent : Event<MarkerClickPayload>() {

    /**
     * Mirrors the generic argument; change both together.
     */
    override fun getPayloadClassType(): Class<MarkerClickPayload> = MarkerClickPayload::class.java
}
