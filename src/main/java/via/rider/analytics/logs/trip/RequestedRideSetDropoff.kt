/*
 * Records the requestedridesetdropoff event when a destination is set. It tags the event with the
 * service-area polygon that contains the point and with how the address was chosen. It shares a
 * timer from RiderAnalyticsComponent: it reports the time since the last mark and then marks now,
 * so each construction restarts the interval for the next timed event.
 */
package via.rider.analytics.logs.trip

import androidx.compose.runtime.internal.StabilityInferred
import via.rider.analytics.BaseAnalyticsLog
import via.rider.features.analytics.RiderAnalyticsComponent
import via.rider.features.service_area.module.PolygonsUpdateDelegateModule
import via.rider.features.service_area.usecase.GetPolygonByLocation
import via.rider.frontend.entity.location.ViaLatLng
import via.rider.model.AddressTypeLabels
import via.rider.model.LocationSourceNames
import via.rider.model.SuggestionTypeMapper
import via.sdk.consentmanager.ConsentType

@StabilityInferred(parameters = 0)
class RequestedRideSetDropoff(
    viaDestinationLatLng: ViaLatLng,
    selectionOption: Int,
    selectionType: Int,
    favoriteType: Int,
) : BaseAnalyticsLog(
    setOf(ConsentType.OPERATIONAL)
) {
    private val timer = RiderAnalyticsComponent.fetchComponent().getRiderAnalytics()

    private val polygonFinder = GetPolygonByLocation(PolygonsUpdateDelegateModule.getPolygonsUpdateDelegate())

    override fun getName(): String = "requestedridesetdropoff"

    init {
        val latLng = viaDestinationLatLng.googleStyleLatLng
        // When no polygon contains the point, the id is reported as "-1".
        val polygonId =
            polygonFinder.getPolygonByLocation(latLng, true)?.id?.toString() ?: "-1"

        parameters["destination_polygon_id"] = polygonId
        parameters["destination_lat"] = latLng.latitude.toString()
        parameters["destination_long"] = latLng.longitude.toString()
        parameters["dropoff_selection_option"] = LocationSourceNames.getSourceName(selectionOption)
        parameters["dropoff_selection_type"] = SuggestionTypeMapper.getSourceLabel(selectionType)
        parameters["dropoff_favorites_type"] = AddressTypeLabels.getLabel(favoriteType)

        // The elapsed text must be read before markNow; reading it afterwards would measure from
        // this call instead of from the previous mark.
        parameters["time to set dropoff"] = timer.getElapsedText()
        timer.markNow()
    }
}
