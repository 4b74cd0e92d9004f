/*
 * Carries a camera move from the state machine to the map view: the update, an optional target,
 * events to dispatch after it and the animation length.
 */
package via.rider.statemachine.viewaction

import com.google.android.gms.maps.CameraUpdate
import via.rider.frontend.entity.location.ViaLatLng
import via.statemachine.Event

/**
 * Payload of the map camera update view action. The events, when given, are dispatched when the
 * camera animation finishes or is cancelled. A null duration animates with the map's default
 * duration and 0 moves the camera without animation.
 */
class MapCameraUpdatePayload @JvmOverloads constructor(
    val cameraUpdate: CameraUpdate,
    val targetLocation: ViaLatLng? = null,
    val onFinishEvent: Event.Builder<*>? = null,
    val onCancelEvent: Event.Builder<*>? = null,
    val duration: Int? = null
) {
    constructor(cameraUpdate: CameraUpdate, duration: Int?) : this(cameraUpdate, null, null, null, duration)
}
