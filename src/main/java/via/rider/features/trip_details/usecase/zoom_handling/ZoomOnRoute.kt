/*
 * Builds a zoom that fits every drawn point of the route, joined in this order: all polyline
 * points, then the origin and destination of each direction, then each marker position. It marks
 * ROUTE as current and LOCATION as next, the reverse of ZoomOnFirstStopAndLocation, so repeated
 * presses alternate between the two.
 */
package via.rider.features.trip_details.usecase.zoom_handling

import via.rider.features.map.MapElements
import via.rider.features.trip_details.model.TripRouteUIModel
import via.rider.features.zoom_button.model.MultiLegZoomSpec
import via.rider.features.zoom_button.model.ZoomState
import via.rider.features.zoom_button.model.type.MultiLegZoomType
import via.rider.frontend.entity.location.ViaLatLng

class ZoomOnRoute(
) : (TripRouteUIModel, MapElements) -> ZoomState? {

    override operator fun invoke(
        model: TripRouteUIModel,
        mapElements: MapElements
    ): ZoomState.ZoomResultWithFallback? {

        val patterns = mapElements
            .polylines
            .map { it.points }
            .flatten()
        val directions = mapElements
            .directions
            .map { listOf(it.origin, it.destination) }
            .flatten()
        val stops = mapElements
            .markers
            .map { it.position }
        val allRoutePoints: List<ViaLatLng> = patterns + directions + stops
        // Empty map elements produce null rather than a zoom with no points. The model argument is
        // never read.
        return if (allRoutePoints.isNotEmpty()) {
            ZoomState.ZoomResultWithFallback(
                allRoutePoints,
                expectedNextZoomState = MultiLegZoomSpec(
                    MultiLegZoomType.LOCATION
                ),
                currentZoomState = MultiLegZoomSpec(
                    MultiLegZoomType.ROUTE
                )
            )
        } else null
    }
}
