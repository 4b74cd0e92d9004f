/*
 * Zooms on the position of the first marker that is a VanRouteStop, or returns null when no such
 * marker is drawn. The result marks VAN_LOCATION as current and VAN_AND_DROPOFF as next, the
 * reverse of ZoomOnVanAndDropoff, so the in-ride zoom button alternates between the two.
 */
package via.rider.features.trip_details.usecase.zoom_handling

import via.rider.features.map.MapElements
import via.rider.features.van_route.model.VanRouteStop
import via.rider.features.zoom_button.model.InRideZoomSpec
import via.rider.features.zoom_button.model.ZoomState
import via.rider.features.zoom_button.model.type.InRideZoomType

class ZoomOnVan : (MapElements) -> ZoomState.ZoomResultWithFallback? {

    override fun invoke(mapElements: MapElements): ZoomState.ZoomResultWithFallback? {
        val exitPoint = mapElements.markers.firstNotNullOfOrNull {
            it as? VanRouteStop
        }?.position

        return if (exitPoint != null) {
            ZoomState.ZoomResultWithFallback(
                markers = listOf(exitPoint),
                expectedNextZoomState = InRideZoomSpec(InRideZoomType.VAN_AND_DROPOFF),
                currentZoomState = InRideZoomSpec(InRideZoomType.VAN_LOCATION)
            )
        } else null
    }
}
