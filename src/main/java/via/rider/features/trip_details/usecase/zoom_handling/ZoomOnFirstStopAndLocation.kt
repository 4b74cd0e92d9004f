/*
 * Builds a zoom that frames the location returned by GeoUtils.getCurrentOrCityLocation together
 * with the trip's first boarding point. That point comes from the first leg that yields one: the
 * first stop of a public transport leg, or the pickup of a TripRouteViaLegUIModel leg; other leg
 * types are skipped. The result marks LOCATION as current and ROUTE as next, the reverse of
 * ZoomOnRoute, so the zoom button alternates between the two.
 */
package via.rider.features.trip_details.usecase.zoom_handling

import via.rider.features.city.CityManager
import via.rider.features.map.MapElements
import via.rider.features.trip_details.model.TripRoutePublicTransportLegUIModel
import via.rider.features.trip_details.model.TripRouteUIModel
import via.rider.features.trip_details.model.TripRouteViaLegUIModel
import via.rider.features.zoom_button.model.MultiLegZoomSpec
import via.rider.features.zoom_button.model.ZoomState
import via.rider.features.zoom_button.model.type.MultiLegZoomType
import via.rider.frontend.entity.location.ViaLatLng
import via.rider.util.GeoUtils
import via.rider.util.ViaLocationProvider

class ZoomOnFirstStopAndLocation(
    private val viaLocationProvider: ViaLocationProvider,
    private val cityManager: CityManager
) : (
    TripRouteUIModel,
    MapElements
    ) -> ZoomState? {

    override operator fun invoke(
        model: TripRouteUIModel,
        mapElements: MapElements
    ): ZoomState.ZoomResultWithFallback? {
        val exitPoint: ViaLatLng? = model.legs
            .firstNotNullOfOrNull { leg ->
                when (leg) {
                    is TripRoutePublicTransportLegUIModel -> leg.stopLocations?.firstOrNull()
                    is TripRouteViaLegUIModel -> leg.pickupLatLng
                    else -> null
                }
            }

        if (exitPoint == null) return null

        val cityInfo = cityManager.getCityInfo()
        // Without city info no location can be resolved, so null is returned even when a boarding
        // point exists.
        if (cityInfo != null) {
            val currentCityLocation = GeoUtils.getCurrentOrCityLocation(viaLocationProvider, cityInfo)
            return ZoomState.ZoomResultWithFallback(
                markers = listOf(currentCityLocation, exitPoint),
                currentZoomState = MultiLegZoomSpec(MultiLegZoomType.LOCATION),
                expectedNextZoomState = MultiLegZoomSpec(MultiLegZoomType.ROUTE)
            )

        }
        return null
    }
}
