package via.rider.statemachine.analytics

import com.google.maps.android.PolyUtil
import via.rider.account.data_manager.AccountManager
import via.rider.features.service_area.usecase.GetPolygonByLocation
import via.rider.repository.repository.RepositoriesContainer
import via.rider.statemachine.payload.CorePayload
import via.rider.util.GeoUtils

/* Sets up the trip-related analytics params */
interface CorePayloadAnalytics {
    /**
     * Builds analytics parameters based on the given CorePayload and polygon lookup.
     */
    fun buildAnalyticsParams(
        corePayload: CorePayload,
        getPolygonByLocation: GetPolygonByLocation
    ): MutableMap<String, String> {
        val params = mutableMapOf<String, String>()

        // Set basic trip parameters
        params["origin_lat"] = corePayload.originLatLng?.lat.toString()
        params["origin_long"] = corePayload.originLatLng?.lng.toString()
        params["destination_lat"] = corePayload.destinationLatLng?.lat.toString()
        params["destination_long"] = corePayload.destinationLatLng?.lng.toString()
        params["n_passengers"] = corePayload.passengersCount.toString()

        // Determine request type
        val originPolygon = getPolygonByLocation.getPolygonByLocation(
            GeoUtils.viaToLatLng(corePayload.originLatLng), true
        )
        // Order matters: a manual airport selection at the origin wins over one at the
        // destination, and both win over the polygon test.
        params["request_type"] = when {
            corePayload.originManuallySelectedPolygon?.isManualWhitelistSelection == true -> "From airport"
            corePayload.destinationManuallySelectedPolygon?.isManualWhitelistSelection == true -> "To airport"
            // "In city" only when the destination lies inside the origin's polygon. A null
            // destination is never "In city".
            originPolygon != null && corePayload.destinationLatLng?.googleStyleLatLng?.let {
                PolyUtil.containsLocation(it, originPolygon.latLngList, false)
            } == true -> "In city"
            else -> "Other"
        }

        // Get city ID from repository
        params["city_id"] = RepositoriesContainer.getInstance().cityRepository?.getCityId().toString()

        // Add credit information if available
        AccountManager.getInstance().data.value?.let { account ->
            params["credit_remaining"] = account.riderAccount.accountBalance.balanceRideCredit.toString()
        }

        return params
    }
}
