/*
 * Types the current-location tap event by a ViaLatLng payload.
 */
package via.rider.statemachine.events.idle

import via.rider.frontend.entity.location.ViaLatLng
import via.statemachine.Event

/**
 * Carries the location to move to when the current-location button is tapped.
 */
class ClickIdleCurrentLocationButtonEvent : Event<ViaLatLng>() {

    /**
     * Mirrors the generic argument; change both together.
     */
    override fun getPayloadClassType(): Class<ViaLatLng> = ViaLatLng::class.java
}
