/*
 * Types the marker animation-cancelled event by a MarkerClickPayload, shared with the click and
 * animation-finished events.
 */
package via.rider.statemachine.events.map

import via.rider.statemachine.payload.MarkerClickPayload
import via.statemachine.Event

/**
 * Carries the clicked marker when the camera animation towards it was cancelled.
 */
class ClickMapMarkerAnimationCanceledEvent : Event<MarkerClickPayload>() {

    /**
     * Mirrors the generic argument; change both together.
     */
    override fun getPayloadClassType(): Class<MarkerClickPayload> = MarkerClickPayload::class.java
}
