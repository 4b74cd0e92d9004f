/*
 * Finds which service-area polygon contains a location, reading the polygon list from the shared
 * ServiceAreaState flow on every call. invoke and getPolygonByLocation are the same entry point.
 * findContainingPolygon does the containment test and chooses among overlapping matches.
 */
package via.rider.features.service_area.usecase

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.PolyUtil
import via.rider.features.service_area.model.ServicePolygon
import via.rider.features.service_area.viewmodel.ServiceAreaState

class GetPolygonByLocation(
    private val polygonsUpdateDelegate: ServiceAreaState
) : (LatLng?, Boolean) -> ServicePolygon? {
    private fun findContainingPolygon(
        location: LatLng,
        shouldPreferManualSelection: Boolean,
        polygonList: Collection<ServicePolygon>,
    ): ServicePolygon? {
        // Polygons without vertices are skipped, and containment is tested with straight,
        // non-geodesic edges.
        val matchingPolygons = polygonList.filter { polygon ->
            !polygon.latLngList.isNullOrEmpty()
                && polygon.latLngList.let { PolyUtil.containsLocation(location, it, false) }
        }

        val manualPolygon =
            matchingPolygons.firstOrNull { it.isManualWhitelistSelection }
        // When polygons overlap, a manual-whitelist match wins only if preferred; otherwise list
        // order decides. For example, with [A, manual B] both containing the point, the result is
        // B when preferred and A when not.
        return manualPolygon?.takeIf { shouldPreferManualSelection }
            ?: matchingPolygons.firstOrNull()
    }

    fun getPolygonByLocation(location: LatLng?, shouldPreferManualSelection: Boolean): ServicePolygon? {
        location ?: return null

        val result = findContainingPolygon(
            location,
            shouldPreferManualSelection,
            polygonsUpdateDelegate.serviceAreaModelFlow.value?.polygons
                ?: emptyList()
        )
        return result
    }

    override fun invoke(location: LatLng?, shouldPreferManualSelection: Boolean): ServicePolygon? =
        getPolygonByLocation(location, shouldPreferManualSelection)
}
