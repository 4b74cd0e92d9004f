package via.rider.util.address

import android.location.Location
import android.text.TextUtils
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.PolyUtil
import via.rider.features.city.CityManagerProvider
import via.rider.features.service_area.model.ServicePolygon
import via.rider.features.service_area.viewmodel.ServiceAreaState
import via.rider.frontend.entity.location.CityInfo
import via.rider.infra.logging.ViaLogger
import via.rider.interfaces.LatLngFilter
import via.rider.model.SerializableAddress
import via.rider.model.SerializableSuggestion
import via.rider.model.SuggestionType
import via.rider.statemachine.payload.CorePayload

object AirportSuggestions {
    private val logger = ViaLogger.getLogger(AirportSuggestions::class.java)

    /**
     * Builds a list of airport and manually whitelisted location suggestions based on several conditions.
     *
     * @param serviceAreaMatcher The matcher to filter out suggestions outside the service area.
     * @param currentLocation The current location of the user.
     * @param corePayload The core payload for the booking flow, may contain the origin polygon.
     * @param polygonsUpdateDelegate Delegate to get updated service area polygons.
     * @param cityInfo Information about the current city, used for location-specific suggestions. Defaults to the current city from CityManagerProvider.
     * @return A list of valid airport and manual selection suggestions.
     */
    @JvmStatic
    fun buildAirportSuggestions(
        serviceAreaMatcher: LatLngFilter,
        currentLocation: Location?,
        corePayload: CorePayload?,
        polygonsUpdateDelegate: ServiceAreaState,
        cityInfo: CityInfo? = CityManagerProvider.createCityManager().getCityInfo(),
    ): ArrayList<SerializableSuggestion> {
        val suggestions: ArrayList<SerializableSuggestion> = arrayListOf<SerializableSuggestion>()

        // One Location is reused for every polygon; its coordinates are overwritten before each
        // distance check.
        val testLocationForAirportSuggestion = Location("")
        // The origin polygon counts only while the payload marks the origin as manually selected;
        // a stale polygon on the payload is ignored.
        val originPolygon: ServicePolygon? = if (corePayload != null){
            if(corePayload.isOriginManuallySelected){
                corePayload
            }else{
                null
            }
        }else{
            null
        }
            ?.originManuallySelectedPolygon

        // Suggestions are built only when the service area has polygons and no origin polygon was
        // picked by hand; otherwise the result is an empty list.
        polygonsUpdateDelegate.serviceAreaModelFlow.value?.polygons?.takeIf { it.isNotEmpty() && originPolygon == null }?.let { polygons ->
            polygonsUpdateDelegate.serviceAreaModelFlow.value?.polygons?.forEach { serviceAreaPolygon ->
                if (!serviceAreaPolygon.isManualWhitelistSelection) return@forEach
                // Without city info no polygon can be matched to a city, so nothing is suggested.
                if (cityInfo == null) return@forEach
                val cityId = serviceAreaPolygon.cityId
                if (cityId != cityInfo.cityId) return@forEach

                // Use the polygon's first coordinate as the suggested location for its label
                val airPortLabel = serviceAreaPolygon.label
                var airPortLatitude = 0.0
                var airPortLongitude = 0.0
                // When the polygon has no points the coordinates stay 0.0 and the polygon is
                // skipped below.
                if (serviceAreaPolygon.latLngList.isNotEmpty() && serviceAreaPolygon.latLngList[0] != null) {
                    airPortLatitude = serviceAreaPolygon.latLngList[0].latitude
                    airPortLongitude = serviceAreaPolygon.latLngList[0].longitude
                }
                // A zero latitude or longitude is treated as "no coordinate", so a real point on
                // the equator or prime meridian is also dropped.
                if (airPortLatitude == 0.0 || airPortLongitude == 0.0 || TextUtils.isEmpty(airPortLabel)) {
                    return@forEach
                }
                if (!serviceAreaMatcher.accept(LatLng(airPortLatitude, airPortLongitude))) {
                    return@forEach
                }
                testLocationForAirportSuggestion.latitude = airPortLatitude
                testLocationForAirportSuggestion.longitude = airPortLongitude

                // keep only suggestions within (min, max) distance from corePayload.originLatLng or the current location
                val originLatLng: LatLng? = corePayload?.originLatLng?.let { LatLng(it.lat, it.lng) }

                // The suggestion must be 300 to 50000 m away (both ends exclusive), and the origin
                // must lie outside this polygon, so a rider already inside it is not offered it. A
                // null origin rejects the suggestion even when the current location passed the
                // distance check.
                if (isDistanceBetween(
                        currentLocationFallback = currentLocation,
                        suggestionLocation = testLocationForAirportSuggestion,
                        minDistanceInMeters = 300,
                        maxDistanceInMeters = 50000,
                        corePayload = corePayload
                    )
                    && originLatLng != null &&
                    !PolyUtil.containsLocation(
                        /* point = */ originLatLng,
                        /* polygon = */ serviceAreaPolygon.latLngList,
                        /* geodesic = */ false
                    )
                ) {

                    val airPortSuggestion =
                        SerializableSuggestion(
                            SerializableAddress(
                                airPortLatitude,
                                airPortLongitude,
                                airPortLabel,
                            ),
                        )
                    // Airport polygons get the airport type; other whitelisted polygons get the
                    // manual type.
                    airPortSuggestion.suggestionType = if (serviceAreaPolygon.isAirport) {
                        SuggestionType.SUGGESTION_TYPE_AIRPORT_ELEMENT
                    } else {
                        SuggestionType.SUGGESTION_TYPE_MANUAL_ELEMENT
                    }
                    suggestions.add(airPortSuggestion)
                }
                logger.debug("AirportSuggestions: 5. suggestions.size = ${suggestions.size}")
            }
        }
        return suggestions
    }


    /**
     * Measures from the payload origin when present, else from the fallback location; returns
     * false when neither exists. Both bounds are exclusive: 300 m exactly fails.
     */
    private fun isDistanceBetween(
        currentLocationFallback: Location?,
        suggestionLocation: Location,
        minDistanceInMeters: Int,
        maxDistanceInMeters: Int,
        corePayload: CorePayload?,
    ): Boolean {

        // corePayload origin coordinates, if available
        val corePayloadOriginLocation = if(corePayload != null) {
            if(corePayload.originLatLng != null) {
                corePayload.originLatLng?.let { originLatLng ->
                    Location("").apply {
                        latitude = originLatLng.lat
                        longitude = originLatLng.lng
                    }
                }
            }else{
                null
            }
        }else{
            null
        }

        // return false if both corePayloadOriginLocation and currentLocation are null
        return if (corePayloadOriginLocation != null || currentLocationFallback != null) {

            val location = when {
                corePayloadOriginLocation != null -> corePayloadOriginLocation
                else -> currentLocationFallback
            }

            location?.let {

                val distance = it.distanceTo(suggestionLocation)
                // distanceTo returns metres as a Float; the Int bounds are widened for the
                // comparison.
                distance > minDistanceInMeters && distance < maxDistanceInMeters

            } ?: false

        }else{
            false
        }
    }

}
