package via.rider.viewmodel

import via.rider.features.poi.entity.PoiType
import via.rider.frontend.entity.location.ViaLatLng
import via.rider.infra.exception.ExceptionHandlerWrapper

/**
 * Returns paged POI suggestions for the query near the user, or null when the POI overlay toggle
 * is off or the lookup throws.
 */
suspend fun AddressesViewModel.fetchPoiResult(
    query: String,
    allPoiTypes: Map<String, PoiType>?,
    userLocation: ViaLatLng
) =
    if (!featureToggleRepository.isShowPoiOverlay) {
        null
    } else {
        try {
            // A null type map is passed on as an empty map.
            getPagedPoiSuggestions(
                query = query,
                allPoiTypes = allPoiTypes.orEmpty(),
                userLocation = userLocation
            )
        } catch (exception: Exception) {
            // The failure is logged, not rethrown, so the caller sees the same null as when the
            // feature is disabled.
            ExceptionHandlerWrapper.getInstance().logException(exception)
            null
        }
    }
