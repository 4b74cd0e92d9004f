/*
 * Tests whether the fixed location lies inside a service polygon, using PolyUtil with geodesic
 * false, so polygon edges are treated as rhumb-line segments.
 */
package via.rider.features.service_area.viewmodel

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.PolyUtil
import via.rider.features.service_area.model.ServicePolygon

internal class PolygonsByLocationPredicate(private val location: LatLng) : Function1<ServicePolygon, Boolean> {
    override fun invoke(polygon: ServicePolygon): Boolean =
        PolyUtil.containsLocation(location, polygon.latLngList, false)
}
