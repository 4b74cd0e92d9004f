/*
 * Types the drop-off suggestion move-end event by a Google Maps CameraPosition payload.
 */
package via.rider.statemachine.events.idle

import com.google.android.gms.maps.model.CameraPosition
import via.statemachine.Event

/**
 * Carries the camera position reached after moving to a drop-off suggestion.
 */
class MapMoveToDropoffSuggestionFinishedEvent : Event<CameraPosition>() {

    /**
     * Mirrors the generic argument CameraPosition.
     */
    override fun getPayloadClassType(): Class<CameraPosition> = CameraPosition::class.java
}
