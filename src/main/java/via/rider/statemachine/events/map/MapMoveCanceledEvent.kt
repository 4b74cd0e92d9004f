/*
 * Types the map move-cancelled event by a Google Maps CameraPosition, like the started and
 * finished events.
 */
package via.rider.statemachine.events.map

import com.google.android.gms.maps.model.CameraPosition
import via.statemachine.Event

/**
 * Carries the camera position where a map move was cancelled.
 */
class MapMoveCanceledEvent : Event<CameraPosition>() {

    /**
     * Mirrors the generic argument; change both together.
     */
    override fun getPayloadClassType(): Class<CameraPosition> = CameraPosition::class.java
}
