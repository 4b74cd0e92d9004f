/*
 * Groups a city's service polygons with a replaceable rule map and an origin-polygon flag.
 */
package via.rider.features.service_area.usecase

import via.rider.features.service_area.model.ServicePolygon
import via.rider.frontend.entity.location.LocationPolygonRules

data class CityServiceArea(
    val cityPolygons: List<ServicePolygon>,
    var polygonPermissionsMap: Map<Int, LocationPolygonRules>?,
    var useMultipleOriginPolygons: Boolean,
) {
    /**
     * Recomputed from cityPolygons on every read, in the same order.
     */
    val cityPolygonIds
        get() = cityPolygons.map { it.id }
}
