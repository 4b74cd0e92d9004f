/*
 * Zooms to frame the first VanRouteStop marker, the first MapLocationElement marker and every
 * point of the first VanRoutePolylineModel polyline. It marks VAN_AND_DROPOFF as current and
 * VAN_LOCATION as next, pairing with ZoomOnVan.
 */
package via.rider.features.trip_details.usecase.zoom_handling

import via.rider.features.map.MapElements
import via.rider.features.map.MapLocationElement
import via.rider.features.van_route.model.VanRoutePolylineModel
import via.rider.features.van_route.model.VanRouteStop
import via.rider.features.zoom_button.model.InRideZoomSpec
import via.rider.features.zoom_button.model.ZoomState
import via.rider.features.zoom_button.model.type.InRideZoomType
import via.rider.frontend.entity.location.ViaLatLng

class ZoomOnVanAndDropoff : (MapElements) -> ZoomState.ZoomResultWithFallback? {

    override fun invoke(
        mapElements: MapElements
    ): ZoomState.ZoomResultWithFallback? {
        val exitPoint = mapElements.markers.firstNotNullOfOrNull { 
            it as? VanRouteStop
        }?.position

        val dropoffPoint = mapElements.markers.firstNotNullOfOrNull { 
            it as? MapLocationElement
        }?.position

        // A missing van route polyline is tolerated and adds no points.
        val vanRoutePoints = mapElements.polylines.firstNotNullOfOrNull {
            it as? VanRoutePolylineModel
        }?.points ?: emptyList()

        // Both marker positions are required; if either is absent, no zoom is produced. For
        // example, a stop marker, a location marker and a three-point polyline give five points,
        // with the stop first.
        if (exitPoint == null || dropoffPoint == null) return null

        val allRoutePoints: List<ViaLatLng> = buildList {
            add(exitPoint)
            add(dropoffPoint)
            addAll(vanRoutePoints)
        }
        return ZoomState.ZoomResultWithFallback(
            allRoutePoints,
            expectedNextZoomState = InRideZoomSpec(
                InRideZoomType.VAN_LOCATION
            ),
            currentZoomState = InRideZoomSpec(
                InRideZoomType.VAN_AND_DROPOFF
            )
        )
    }
}
