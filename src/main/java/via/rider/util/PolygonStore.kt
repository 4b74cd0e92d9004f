/*
 * Keeps three values set from outside, the containing polygons, the service areas and the
 * multiple-origin flag, and combines them with the current service area model and its permission
 * map when asked for permitted destinations. The setters store copies, so later changes to the
 * caller's lists are not seen here.
 */
package via.rider.util

import via.rider.features.service_area.model.ServicePolygon
import via.rider.features.service_area.module.PolygonsUpdateDelegateModule

/**
 * The polygon data the debug messages of [PolygonsInfoDebugUtil] are built from: the polygons that
 * contain the last looked-up point, the service areas, and whether a ride may start from every
 * containing polygon.
 */
class PolygonStore {

    private var containingPolygons: List<ServicePolygon>? = null
    private var serviceAreas: List<ServicePolygon>? = null
    private var useMultipleOriginPolygons = false

    fun setContainingPolygons(containingPolygons: MutableList<ServicePolygon>?) {
        this.containingPolygons = containingPolygons?.toList()
    }

    fun getContainingPolygons(): List<ServicePolygon>? = containingPolygons

    fun updateServiceAreas(updatedServiceAreas: MutableList<ServicePolygon>) {
        serviceAreas = updatedServiceAreas.toList()
    }

    fun setUseMultipleOriginPolygons(useMultipleOriginPolygons: Boolean) {
        this.useMultipleOriginPolygons = useMultipleOriginPolygons
    }

    /**
     * True when the permitted destinations are the union of those of every containing polygon;
     * otherwise only the first containing polygon counts as the origin.
     */
    fun isDestinationAggregated(): Boolean = useMultipleOriginPolygons

    /**
     * The service areas a ride from the containing polygons may end in, by the service area's
     * polygon permissions: an origin without rules permits every area, its allowed ids narrow
     * them and its excluded ids are taken out. Null when no containing polygons are set.
     */
    fun getPermittedDestinationPolygons(): List<ServicePolygon>? {
        val origins = containingPolygons ?: return null
        val model = PolygonsUpdateDelegateModule.getInstance().serviceAreaModelFlow.value
        // Stored service areas win; otherwise the model's polygons are used, and with neither the
        // result is empty.
        val areas = serviceAreas ?: model?.servicePolygons.orEmpty()
        val permissions = model?.config?.polygonPermissionsMap
        // Example: origins A then B with the flag off consider only A; with it on, an area passes
        // when A or B permits it.
        val consideredOrigins = if (useMultipleOriginPolygons) origins else origins.take(1)

        return areas.filter { area ->
            consideredOrigins.any { origin ->
                val rules = permissions?.get(origin.id) ?: return@any true
                // Example: allowed {1, 2} and excluded {2} keep only area 1; a null set sets no
                // limit.
                val allowed = rules.allowedPolygonIds
                val excluded = rules.excludedPolygonIds
                (allowed == null || allowed.contains(area.id)) &&
                    (excluded == null || !excluded.contains(area.id))
            }
        }
    }

    /**
     * Forgets the stored polygons, so the next message starts from empty polygon data.
     */
    fun reset() {
        containingPolygons = null
        serviceAreas = null
        useMultipleOriginPolygons = false
    }
}
