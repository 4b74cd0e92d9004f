/*
 * Returns the sub service ids of every service polygon that contains the user's location. The ids
 * are merged into a set, so an id shared by overlapping polygons appears once, and no match gives
 * an empty set.
 */
package via.rider.features.subservices.usecase

import com.google.maps.android.PolyUtil
import via.rider.features.service_area.model.ServicePolygon
import via.rider.frontend.entity.location.ViaLatLng

fun findSubServicesForLocation(
    polygonList: List<ServicePolygon>,
    userLocation: ViaLatLng
): Set<String> {
    val matchingPolygons = polygonList.filter { polygon ->
        val polygonLatLngList = polygon.latLngList
        val latLng = userLocation.googleStyleLatLng
        // Passing false makes the polygon edges rhumb lines rather than great-circle arcs.
        PolyUtil.containsLocation(latLng, polygonLatLngList, false)
    }

    return matchingPolygons.flatMap { polygon ->
        polygon.subservices ?: emptyList()
    }.toSet()
}
