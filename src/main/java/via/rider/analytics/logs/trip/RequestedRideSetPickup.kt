/*
 * Records the pickup counterpart of the drop-off event under the operational consent type. It
 * sends the origin's coordinates, the id of the service-area polygon that contains it and the
 * selection labels. Unlike the drop-off event, it reads no timer.
 */
package via.rider.analytics.logs.trip

import androidx.compose.runtime.internal.StabilityInferred
import via.rider.analytics.BaseAnalyticsLog
import via.rider.features.service_area.module.PolygonsUpdateDelegateModule
import via.rider.features.service_area.usecase.GetPolygonByLocation
import via.rider.frontend.entity.location.ViaLatLng
import via.rider.model.AddressTypeLabels
import via.rider.model.LocationSourceNames
import via.rider.model.SuggestionTypeMapper
import via.sdk.consentmanager.ConsentType

@StabilityInferred(parameters = 0)
class RequestedRideSetPickup(
    viaOriginLatLng: ViaLatLng,
    selectionOption: Int,
    selectionType: Int,
    favoriteType: Int,
) : BaseAnalyticsLog(
    setOf(ConsentType.OPERATIONAL)
) {
    /**
     * Each instance builds its own polygon lookup over the shared polygons update delegate.
     */
    private val polygonFinder = GetPolygonByLocation(PolygonsUpdateDelegateModule.getPolygonsUpdateDelegate())

    override fun getName(): String = "requested ride - set pickup"

    init {
        val latLng = viaOriginLatLng.googleStyleLatLng
        // When the polygon lookup finds nothing, the id is reported as "-1" rather than leaving
        // the key out.
        val polygonId =
            polygonFinder.getPolygonByLocation(latLng, true)?.id?.toString() ?: "-1"

        parameters["origin_polygon_id"] = polygonId
        parameters["origin_lat"] = latLng.latitude.toString()
        parameters["origin_long"] = latLng.longitude.toString()
        parameters["pickup_selection_option"] = LocationSourceNames.getSourceName(selectionOption)
        parameters["pickup_selection_type"] = SuggestionTypeMapper.getSourceLabel(selectionType)
        parameters["pickup_favorites_type"] = AddressTypeLabels.getLabel(favoriteType)
    }
}
