/*
 * Moves the map camera so every point of the current service-area polygons is in view, with a
 * fixed padding. Points from all polygons are collected into one set, so equal points are passed
 * once, then handed to a CameraZoomer built over the given camera controller.
 */
package via.rider.features.subservices.usecase

import via.rider.controllers.googlemap.MapCameraController
import via.rider.features.map.CameraZoomer
import via.rider.features.service_area.viewmodel.ServiceAreaState
import via.rider.frontend.entity.location.ViaLatLng
import via.rider.infra.logging.ViaLogger

class SubServiceZoomUseCase(
    mapCameraController: MapCameraController,
    private val polygonsUpdateDelegate: ServiceAreaState,
    private val zoomPadding: Int
) {
    private val logger = ViaLogger.getLogger(SubServiceZoomUseCase::class.java)
    private val cameraZoomer = CameraZoomer(mapCameraController)

    fun zoomToSubServicePolygons() {
        val latLngs = mutableSetOf<ViaLatLng>()
        logger.debug("Trying to zoom on current sub service polygon")

        polygonsUpdateDelegate.polygons.forEach { latLngs.addAll(it.points) }

        logger.debug("Zooming on all polygons points (${latLngs.size})")

        cameraZoomer.zoomToPoints(latLngs.toList(), zoomPadding)
    }
}
