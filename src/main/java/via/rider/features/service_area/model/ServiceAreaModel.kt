package via.rider.features.service_area.model

import via.rider.frontend.entity.location.LocationPolygonRules

/**
 * The service area as the app uses it, mapped from the server response.
 *
 * @property polygons Every polygon of the response, overlays included.
 * @property config The routing rules; null when the response has none.
 */
data class ServiceAreaModel(
    val polygons: List<ServicePolygon>,
    val config: ServiceAreaConfigModel?,
) : ServiceAreaChange {
    /**
     * The same rules as [config], under the name the route checks read them by.
     */
    val serviceAreaConfig: ServiceAreaConfigModel?
        get() = config

    /**
     * The polygons rides may use: every polygon but the overlays, which are only drawn.
     */
    val servicePolygons: List<ServicePolygon>
        get() = polygons.filterNot { it.isOverlay }

    /**
     * The polygons that serve sub services, checked when the rider's location is matched against
     * them: every polygon but the overlays.
     */
    val serviceAreas: List<ServicePolygon>
        get() = servicePolygons

    /**
     * The polygons a pickup is looked up in; the same as [servicePolygons].
     */
    val subservicePolygons: List<ServicePolygon>
        get() = servicePolygons

    /**
     * The polygons currently in use; the same as [servicePolygons].
     */
    fun activePolygons(): List<ServicePolygon> = servicePolygons
}

/**
 * Routing rules of the service area.
 *
 * @property polygonPermissionsMap Per origin polygon id, which polygons a ride may reach.
 * @property isUseMultipleOriginPolygons Whether a point may start a ride from every polygon that
 * contains it, or only from the smallest.
 * @property destinationBlockedErrorMessage Shown when the destination is in the service area but
 * not permitted from the origin; null uses the app's own text.
 */
data class ServiceAreaConfigModel(
    val polygonPermissionsMap: Map<Int, LocationPolygonRules>?,
    val isUseMultipleOriginPolygons: Boolean,
    val destinationBlockedErrorMessage: String? = null,
)
