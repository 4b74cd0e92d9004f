package via.rider.features.common.repository

import via.rider.frontend.entity.location.CityInfo
import via.rider.frontend.entity.location.ViaLatLng
import via.rider.frontend.response.GetCityResponse

/**
 * The rider's city: the one currently stored, and the one the server resolves for a location.
 */
interface CityRepository {

    /**
     * The stored city; null before any city was resolved.
     */
    val cityInfo: CityInfo?

    /**
     * The stored city, as [cityInfo].
     */
    fun getCity(): CityInfo? = cityInfo

    /**
     * Asks the server which city serves [location]; throws the request's error.
     */
    suspend fun getCity(location: ViaLatLng?): GetCityResponse
}
