/*
 * Types the marker click event by a MarkerClickPayload, the type its animation events also use.
 */
package via.rider.statemachine.events.map

import via.rider.statemachine.payload.MarkerClickPayload
import via.statemachine.Event

/**
 * Carries a marker the rider clicked on the map.
 */
class ClickMapMarkerEvent : Event<MarkerClickPayload>() {

    /**
     * Mirrors the generic argument; change both together.
     */
    override fun getPayloadClassType(): Class<MarkerClickPayload> = MarkerClickPayload::class.java
}
