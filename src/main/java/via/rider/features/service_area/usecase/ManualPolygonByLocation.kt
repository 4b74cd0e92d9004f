/*
 * Returns the manual-whitelist polygon that contains a location, or null, using the polygons from
 * the shared ServiceAreaState flow at call time.
 */
package via.rider.features.service_area.usecase

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.PolyUtil
import via.rider.features.service_area.model.ServicePolygon
import via.rider.features.service_area.viewmodel.ServiceAreaState

internal class ManualPolygonByLocation(
    private val polygonsUpdateDelegate: ServiceAreaState
) : (LatLng?) -> ServicePolygon? {
    private fun findContainingPolygon(
        location: LatLng,
        polygonList: Collection<ServicePolygon>,
    ): ServicePolygon? {
        // Polygons without vertices are skipped before the non-geodesic containment test.
        val matchingPolygons = polygonList.filter { polygon ->
            !polygon.latLngList.isNullOrEmpty()
                && polygon.latLngList.let { PolyUtil.containsLocation(location, it, false) }
        }

        // Prefers a manual-whitelist match and falls back to the first containing polygon in list
        // order.
        return matchingPolygons.firstOrNull { it.isManualWhitelistSelection } ?: matchingPolygons.firstOrNull()
    }

    override fun invoke(location: LatLng?): ServicePolygon? {
        location ?: return null

        val targetPolygon = findContainingPolygon(
            location,
            polygonsUpdateDelegate.serviceAreaModelFlow.value?.polygons ?: emptyList()
        )

        // The fallback is discarded here. The result is null when no containing polygon is
        // manual-whitelist, or when the location or the model is null.
        return if (targetPolygon?.isManualWhitelistSelection == true) {
            targetPolygon
        } else {
            null
        }
    }
}
