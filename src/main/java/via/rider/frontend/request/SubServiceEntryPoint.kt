package via.rider.frontend.request

import via.rider.frontend.request.body.SubServicesRequest
import via.rider.repository.LocalRiderConfigurationRepositoryEntrypoint

/**
 * The sub-services to ask service areas for: every sub-service the city is configured with, so
 * the map can show each one's polygons and not only the active one's. Null when the configuration
 * is not loaded yet; the request then falls back to the rider's active sub-services.
 */
fun getSubServicesForServiceAreaReq(request: SubServicesRequest): List<String>? =
    LocalRiderConfigurationRepositoryEntrypoint.get()
        .getAppConfigurationMap()
        ?.subServiceConfig
        ?.values
        ?.toList()
