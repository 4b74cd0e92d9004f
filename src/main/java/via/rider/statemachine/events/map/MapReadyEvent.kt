/*
 * Types the map-ready event by a ViaLatLng start location.
 */
package via.rider.statemachine.events.map

import via.rider.frontend.entity.location.ViaLatLng
import via.statemachine.Event

/**
 * Signals that the map is ready; carries the start location.
 */
class MapReadyEvent : Event<ViaLatLng>() {

    /**
     * Mirrors the generic argument; change both together.
     */
    override fun getPayloadClassType(): Class<ViaLatLng> = ViaLatLng::class.java
}
