/*
 * Wraps the suspending city lookup as a one-call use case that returns a bare id.
 */
package via.rider.features.common.use_case

import via.rider.features.common.repository.CityRepository
import via.rider.features.service_area.repo.polygons.PolygonsRepository
import via.rider.frontend.entity.location.ViaLatLng

/**
 * The id of the city that serves a location, as the server resolves it; the stored city's id when
 * the server names none, and Long.MIN_VALUE when there is no city at all. Throws the request's
 * error.
 */
class GetCityIdFromLocationUseCase(
    private val polygonsRepository: PolygonsRepository,
    private val cityRepository: CityRepository,
) {
    /**
     * The server call runs every time, even with a city stored; for example, no city in the
     * response with stored city 7 yields 7, and with neither, Long.MIN_VALUE.
     */
    suspend operator fun invoke(location: ViaLatLng): Long =
        cityRepository.getCity(location).cityInfo?.cityId
            ?: cityRepository.cityInfo?.cityId
            ?: Long.MIN_VALUE
}
