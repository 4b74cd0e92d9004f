/*
 * Types the map move-started event by a Google Maps CameraPosition, like the finished and
 * cancelled events.
 */
package via.rider.statemachine.events.map

import com.google.android.gms.maps.model.CameraPosition
import via.statemachine.Event

/**
 * Carries the camera position when the map starts to move.
 */
class MapMoveStartedEvent : Event<CameraPosition>() {

    /**
     * Mirrors the generic argument; change both together.
     */
    override fun getPayloadClassType(): Class<CameraPosition> = CameraPosition::class.java
}
