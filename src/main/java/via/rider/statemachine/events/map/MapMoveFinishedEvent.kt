/*
 * Types the map move-finished event by a Google Maps CameraPosition, like the started and
 * cancelled events.
 */
package via.rider.statemachine.events.map

import com.google.android.gms.maps.model.CameraPosition
import via.statemachine.Event

/**
 * Carries the camera position reached when a map move finished.
 */
class MapMoveFinishedEvent : Event<CameraPosition>() {

    /**
     * Mirrors the generic argument; change both together.
     */
    override fun getPayloadClassType(): Class<CameraPosition> = CameraPosition::class.java
}
