/*
 * Decides whether a location is permitted by combining two GeoUtils.isInsidePolygons checks on the
 * polygons in the shared ServiceAreaState, read at call time. The location must be inside the
 * service polygons and not inside the subservice polygons.
 */
package via.rider.features.service_area.usecase

import com.google.android.gms.maps.model.LatLng
import via.rider.infra.logging.ViaLogger
import via.rider.util.GeoUtils
import via.rider.features.service_area.viewmodel.ServiceAreaState

class IsLocationInPermittedZone(
    private val polygonsUpdateDelegate: ServiceAreaState
): (LatLng) -> Boolean {
    override fun invoke(location: LatLng): Boolean {
        val locationInServiceZone = GeoUtils.isInsidePolygons(
            polygonsUpdateDelegate.polygons,
            location
        )
        // An empty subservice list skips the exclusion test. For example, a point inside both the
        // service zone and a subservice polygon is not permitted.
        val isLocationInPermittedZone =
            (polygonsUpdateDelegate.subservicePolygons.isEmpty()
                    || !GeoUtils.isInsidePolygons(polygonsUpdateDelegate.subservicePolygons, location))
                && locationInServiceZone
        logger.debug("isLocationInPermittedZone $isLocationInPermittedZone, locationInServiceZone $locationInServiceZone")
        return isLocationInPermittedZone
    }

    companion object {
        private val logger: ViaLogger = ViaLogger.getLogger(IsLocationInPermittedZone::class.java)
    }
}
