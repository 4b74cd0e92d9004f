/*
 * Gathers the location, passenger, city and credit fields shared by proposal analytics events and
 * renders them as string parameters. Factory.create reads the origin and destination from
 * CorePayload and looks up the service polygon for the origin. It takes the city id from the city
 * manager and the remaining ride credit from the rider account. toParams then derives a request
 * type from the manual airport selections and that polygon.
 */
package via.rider.statemachine.analytics.events.proposal

import com.google.maps.android.PolyUtil
import via.rider.features.city.CityManagerImpl
import via.rider.features.service_area.model.ServicePolygon
import via.rider.features.service_area.usecase.GetPolygonByLocation
import via.rider.frontend.entity.location.ViaLatLng
import via.rider.frontend.entity.rider.RiderAccount
import via.rider.statemachine.payload.CorePayload
import via.rider.util.GeoUtils

data class CommonProposalAnalyticsData(
    private val originLatLng: ViaLatLng,
    private val originManuallySelectedPolygon: ServicePolygon?,
    private val destinationLatLng: ViaLatLng,
    private val destinationManuallySelectedPolygon: ServicePolygon?,
    private val pickupPolygon: ServicePolygon?,
    private val passengerCount: Int,
    private val cityId: Long,
    private val remainingRideCredit: Double?
) {
    /**
     * Checks in fixed precedence. A manually whitelisted origin polygon wins over a destination
     * one. Only after both is the destination tested against the polygon found for the origin,
     * using non-geodesic edges. A trip matching none of these is "Other".
     */
    private fun resolveRequestType(pickupPolygon: ServicePolygon?): String {
        val startedAtAirport = originManuallySelectedPolygon?.isManualWhitelistSelection() == true
        val endedAtAirport = destinationManuallySelectedPolygon?.isManualWhitelistSelection() == true
        val pickupInServiceArea =
            pickupPolygon != null && PolyUtil.containsLocation(
                destinationLatLng.googleStyleLatLng,
                pickupPolygon.latLngList,
                false
            )
        return when {
            startedAtAirport -> "From airport"
            endedAtAirport -> "To airport"
            pickupInServiceArea -> "In city"
            else -> "Other"
        }
    }

    /**
     * A null remainingRideCredit is logged as the text "null".
     */
    fun toParams() = mapOf(
        "origin_lat" to originLatLng.lat.toString(),
        "origin_long" to originLatLng.lng.toString(),
        "destination_lat" to destinationLatLng.lat.toString(),
        "destination_long" to destinationLatLng.lng.toString(),
        "n_passengers" to passengerCount.toString(),
        "request_type" to resolveRequestType(pickupPolygon),
        "city_id" to cityId.toString(),
        "credit_remaining" to remainingRideCredit.toString()
    )

    object Factory {
        fun create(
            corePayload: CorePayload,
            riderAccount: RiderAccount,
            cityRepository: CityManagerImpl,
            getPolygonByLocation: GetPolygonByLocation
        ): CommonProposalAnalyticsData {
            // Both origin and destination must be set in the payload; the !! here and below throw
            // NullPointerException otherwise.
            val originLatLng = corePayload.originLatLng!!
            // May be null when no polygon is found, in which case resolveRequestType can never
            // return "In city".
            val pickupPolygon: ServicePolygon? =
                getPolygonByLocation.getPolygonByLocation(
                    GeoUtils.viaToLatLng(originLatLng), true
                )

            return CommonProposalAnalyticsData(
                originLatLng = originLatLng,
                originManuallySelectedPolygon = corePayload.originManuallySelectedPolygon,
                destinationLatLng = corePayload.destinationLatLng!!,
                destinationManuallySelectedPolygon = corePayload.destinationManuallySelectedPolygon,
                pickupPolygon = pickupPolygon,
                passengerCount = corePayload.passengersCount,
                cityId = cityRepository.getCityId(),
                remainingRideCredit = riderAccount.accountBalance.balanceRideCredit
            )
        }
    }
}
