/*
 * Implemented as a function type, so an instance can be passed wherever a function from
 * ServiceAreaResponse to the model is expected. The class is open, and the network mapper reuses
 * it unchanged.
 */
package via.rider.features.service_area.mapper

import via.rider.features.service_area.model.ServiceAreaConfigModel
import via.rider.features.service_area.model.ServiceAreaModel
import via.rider.features.service_area.model.ServicePolygon
import via.rider.frontend.response.ServiceAreaResponse

/**
 * Maps the server's service area response to the app's [ServiceAreaModel]. A missing polygon list
 * maps to no polygons, a missing config to a null config.
 */
open class ServiceAreaMapper : (ServiceAreaResponse) -> ServiceAreaModel {

    /**
     * Copies only the response config's two routing fields. destinationBlockedErrorMessage is not
     * set, so it keeps its default of null and the app's own text applies.
     */
    override fun invoke(response: ServiceAreaResponse): ServiceAreaModel =
        ServiceAreaModel(
            polygons = response.polygons.orEmpty().map { mapPolygon(it) },
            config = response.serviceAreaConfig?.let { config ->
                ServiceAreaConfigModel(
                    polygonPermissionsMap = config.polygonPermissionsMap,
                    isUseMultipleOriginPolygons = config.isUseMultipleOriginPolygons,
                )
            },
        )

    /**
     * The arguments are positional and must follow the ServicePolygon constructor order; a null
     * points list becomes an empty outline there.
     */
    private fun mapPolygon(polygon: ServiceAreaResponse.Polygon): ServicePolygon =
        ServicePolygon(
            polygon.id,
            polygon.cityId,
            polygon.type,
            polygon.label,
            polygon.displayName,
            polygon.points,
            polygon.style,
            polygon.isOverlay,
            polygon.isManualWhitelistSelection,
            polygon.isAirport,
            polygon.rideSupplier,
            polygon.subservices,
        )
}
