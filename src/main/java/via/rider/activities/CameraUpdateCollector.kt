/*
 * Passes each camera update from listenToZoomState, null included, unchanged to the map view's
 * animateCameraAction. Null is emitted for zoom states that should not move the camera.
 */
package via.rider.activities

import com.google.android.gms.maps.CameraUpdate
import kotlinx.coroutines.flow.FlowCollector
import via.rider.components.components.CustomMapView

class CameraUpdateCollector(
    private val customMapView: CustomMapView,
) : FlowCollector<CameraUpdate?> {
    override suspend fun emit(value: CameraUpdate?) {
        onCameraUpdate(value)
    }

    private suspend fun onCameraUpdate(value: CameraUpdate?) {
        customMapView.animateCameraAction(value)
    }
}
