package via.rider.features.service_area.repo.polygons

import via.rider.frontend.response.ServiceAreaResponse

/**
 * Where the city's service area (its polygons) is read from.
 */
interface PolygonsRepository {
    /** The service area of the current city, or the request's failure. */
    suspend fun getPolygons(): Result<ServiceAreaResponse>
}
