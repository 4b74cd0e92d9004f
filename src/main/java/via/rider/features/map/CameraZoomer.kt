/*
 * Wraps the camera controller so that callers pass the app's own coordinates. Each point is
 * converted to the map library's LatLng before the controller fits the camera, and the padding is
 * passed through unchanged.
 */
package via.rider.features.map

import via.rider.controllers.googlemap.MapCameraController
import via.rider.frontend.entity.location.ViaLatLng

/**
 * Moves the map's camera to frame places.
 */
class CameraZoomer(private val mapCameraController: MapCameraController) {

    /**
     * Animates the camera to fit all [points] with [padding] pixels around them; the controller
     * leaves the camera where it is when there are no points.
     */
    fun zoomToPoints(points: List<ViaLatLng>, padding: Int) {
        mapCameraController.zoomToPoints(points.map { it.googleStyleLatLng }, padding)
    }
}
