/*
 * Decides whether a rider's origin, or an origin and destination pair, lies inside the current
 * city's permitted service area. Each check fetches polygons through the polygon use case, maps
 * them, keeps those for the current city id and the selected sub-service, and bundles them with
 * the permissions map and the multiple-origin flag. Origin polygons are the city polygons that
 * contain the origin, narrowed by further filters. A route passes only when that set is non-empty
 * and the destination lies in at least one polygon that survives the destination filters, which
 * take the origin polygons as input.
 */
package via.rider.features.service_area.usecase

import com.google.maps.android.PolyUtil
import java.util.function.Consumer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import via.rider.features.city.CityManager
import via.rider.features.service_area.mapper.ServiceAreaFromNetworkMapper
import via.rider.features.service_area.model.ServicePolygon
import via.rider.features.subservices.repository.SubServiceSelectorRepository
import via.rider.frontend.entity.location.ViaLatLng
import via.rider.infra.logging.ViaLogger

class IsRoutePermittedUseCase(
    private val getPolygonsUseCase: GetPolygonsUseCase,
    private val serviceAreaNetworkMapper: ServiceAreaFromNetworkMapper,
    private val cityManager: CityManager,
    private val subServiceSelectorRepository: SubServiceSelectorRepository,
) {

    companion object {
        private val logger = ViaLogger.getLogger(javaClass)
    }

    /**
     * Returns false when no service area loads, otherwise true if at least one origin polygon
     * survives filtering; unlike the route check, the origin's validity is not tested here.
     */
    suspend fun isOriginInZone(origin: ViaLatLng): Boolean {
        val serviceArea = loadCityServiceArea() ?: return false
        val originPolygons = loadOriginPolygons(origin, serviceArea)
        return originPolygons.isNotEmpty()
    }

    suspend fun isRoutePermitted(origin: ViaLatLng?, destination: ViaLatLng?): Boolean {
        // The `!= true` test rejects both a null point and an invalid one in a single comparison.
        if (origin?.isValid != true) return false
        if (destination?.isValid != true) return false
        val serviceArea = loadCityServiceArea() ?: return false
        val originPolygons = loadOriginPolygons(origin, serviceArea)
        // An empty origin set returns early, so destination filtering never runs.
        if (originPolygons.isEmpty()) {
            return false
        }
        return isRoutePermitted(
            originPolygons = originPolygons,
            cityServiceArea = serviceArea,
            destination = destination,
        )
        }

    /**
     * Suspends until the check finishes, then hands the result to the callback on the caller's
     * coroutine context.
     */
    suspend fun isRoutePermittedAsync(
        origin: ViaLatLng?,
        destination: ViaLatLng?,
        onResponse: Consumer<Boolean>
    ) {
        val permitted = isRoutePermitted(origin, destination)
        onResponse.accept(permitted)
    }

    private suspend fun loadCityServiceArea(): CityServiceArea? {
        // A null network response or a null mapping both yield null, which every caller treats as
        // not permitted.
        val response = getPolygonsUseCase.execute(false) ?: return null
        val serviceArea = serviceAreaNetworkMapper.invoke(response) ?: return null
        val cityId = cityManager.getCityId()
        val cityPolygons = serviceArea.polygons
            .filter { it.cityId == cityId }
            .filterBySubService()
        val polygonPermissions = serviceArea.serviceAreaConfig?.polygonPermissionsMap
        // A missing config counts as false, the same as an explicit false.
        val useMultipleOriginPolygons = serviceArea.serviceAreaConfig?.isUseMultipleOriginPolygons == true
        return CityServiceArea(
            cityPolygons = cityPolygons,
            polygonPermissionsMap = polygonPermissions,
            useMultipleOriginPolygons = useMultipleOriginPolygons,
        )
    }

    private suspend fun loadOriginPolygons(
        origin: ViaLatLng,
        cityServiceArea: CityServiceArea,
    ): List<ServicePolygon> {
        // The reloaded area is not used; filtering works on the given one
        loadCityServiceArea()
        // The location filter runs first, so the later filters only see polygons that already
        // contain the origin.
        return cityServiceArea.cityPolygons
            .filterByLocation(origin)
            .logPolygons("origin polygons by location")
            .filterExcludedOriginPolygons(cityServiceArea)
            .logPolygons("origin promoted polygons")
            .filterByCityRestriction(cityServiceArea)
    }

    /**
     * Each stage narrows the list from the stage before, and the origin polygons are passed to the
     * stages that compare against them.
     */
    private suspend fun loadDestinationPolygons(
        originPolygons: List<ServicePolygon>,
        destination: ViaLatLng,
        cityServiceArea: CityServiceArea,
    ): List<ServicePolygon> = cityServiceArea.cityPolygons
        .filterByLocation(destination)
        .logPolygons("destination polygons by location")
        .filterExcludedPolygons(cityServiceArea, originPolygons)
        .logPolygons("destination polygons without restricted areas")
        .filterAllowedPolygons(cityServiceArea, originPolygons)
        .logPolygons("destination polygons allowed by origin")

    /**
     * The destination's validity is checked again before any polygon work is done.
     */
    private suspend fun isRoutePermitted(
        originPolygons: List<ServicePolygon>,
        cityServiceArea: CityServiceArea,
        destination: ViaLatLng,
    ): Boolean = destination.isValid && loadDestinationPolygons(
        originPolygons = originPolygons,
        destination = destination,
        cityServiceArea = cityServiceArea,
    ).isNotEmpty()

    private suspend fun List<ServicePolygon>.filterByLocation(
        location: ViaLatLng,
    ): List<ServicePolygon> = withContext(Dispatchers.IO) {
        // With geodesic set to false, PolyUtil treats polygon edges as rhumb lines rather than
        // great-circle arcs.
        filter { PolyUtil.containsLocation(location.googleStyleLatLng, it.latLngList, false) }
    }

    private suspend fun List<ServicePolygon>.filterBySubService(): List<ServicePolygon> = withContext(Dispatchers.IO) {
        val subServiceId = subServiceSelectorRepository.loadSelectedId()

        // When no sub-service is selected, every city polygon is kept.
        if (subServiceId == null) {
            this@filterBySubService
        } else {
            // A polygon is kept when its sub-service list names the selected id or when the list
            // is null or empty. For example, with id 4 selected, a polygon listing [3, 5] is
            // dropped, while a polygon with no list is kept.
            filter { polygon ->
                polygon.subservices?.contains(subServiceId) == true ||
                        polygon.subservices.orEmpty().isEmpty()
            }
        }
    }

    /**
     * Returns the receiver unchanged and ignores the message, so the chained calls pass their
     * lists through as they are.
     */
    private fun List<ServicePolygon>.logPolygons(
        @Suppress("UNUSED_PARAMETER") message: String,
    ): List<ServicePolygon> = this
}
