/*
 * Builds one "current location" search suggestion. It picks a coordinate from the given location,
 * the provider's last known location or the city center, and can reject it with service-area
 * checks. It then looks up the address for that coordinate through the repository and maps the
 * response into a UI model. The model is stored in the data source before it is returned. A
 * missing location, a rejected zone, an empty lookup or any exception all give null.
 */
package via.rider.features.home_search_screen.usecase

import via.rider.features.city.CityManager
import via.rider.features.home_search_screen.mapper.GeocodeResponseMapper
import via.rider.features.home_search_screen.model.SearchResultItemUiModel
import via.rider.features.home_search_screen.repo.GoogleAddressesRepository
import via.rider.features.home_search_screen.usecase.data_sources.CurrentLocationSuggestionDataSource
import via.rider.features.service_area.usecase.IsRoutePermittedUseCase
import via.rider.frontend.entity.location.ViaLatLng
import via.rider.frontend.entity.location.toViaLatLng
import via.rider.frontend.response.geocode.address_of_location.AddressOfLocationMapper
import via.rider.infra.exception.ExceptionHandlerWrapper
import via.rider.infra.logging.ViaLogger
import via.rider.util.ViaLocationProvider

class GetCurrentLocationSuggestionUseCase(
    private val googleAddressesRepository: GoogleAddressesRepository,
    private val locationProvider: ViaLocationProvider,
    private val isRoutePermittedUseCase: IsRoutePermittedUseCase,
    private val cityManager: CityManager,
    private val currentLocationSuggestionDataSource: CurrentLocationSuggestionDataSource,
) {

    private val logger = ViaLogger.getLogger(GetCurrentLocationSuggestionUseCase::class.java)

    /**
     * Returns null when no location can be found, the location is out of zone, or the address
     * lookup returns nothing. Without [shouldUseFallbackLocation] the city center is not used in
     * place of a missing device location.
     */
    suspend operator fun invoke(
        userLocation: ViaLatLng? = null,
        originSelectedLatLng: ViaLatLng? = null,
        blockOutOfZoneResult: Boolean = true,
        shouldUseFallbackLocation: Boolean = true,
    ): SearchResultItemUiModel? {
        try {

            // The city center is read once and used twice: as the last fallback location and,
            // further down, to set the isCityCenter flag.
            val cityCenter = cityManager.getCityInfo()?.cityCenter
            // Falls back to the city center when no device location is available
            val currentUserLocation: ViaLatLng =
                userLocation
                ?: locationProvider.getLastLocation()
                    ?.toViaLatLng()
                ?: cityCenter?.takeIf { shouldUseFallbackLocation }
                ?: return null

            // With an origin already selected, the check is whether a route from that origin to
            // the current location is permitted. Without one, it is whether the current location
            // alone is in zone. Passing blockOutOfZoneResult = false skips both checks.
            if (blockOutOfZoneResult && isCurrentLocationOutOfZone(originSelectedLatLng, currentUserLocation) ) return null

            // The coordinate is sent as "lat,lng", so 32.07 and 34.78 become "32.07,34.78". A null
            // response returns early and leaves the stored suggestion untouched.
            val response = googleAddressesRepository.getAddressOfLocation(
                latLng = "${currentUserLocation.lat},${currentUserLocation.lng}"
            ) ?: return null

            val geocodeResponse = AddressOfLocationMapper.mapToGoogleGeocodeResponse(response)
            // True when the fallback chose the city center, or when the user location compares
            // equal to it.
            val isCityCenter = currentUserLocation == cityCenter
            val mappedResult = GeocodeResponseMapper.mapGeocodeResponse(
                geocodeResponse,
                currentUserLocation,
                isCityCenter
            )
            // The suggestion is stored only on success, so failed calls keep whatever was stored
            // before.
            currentLocationSuggestionDataSource.setCurrentLocationSuggestion(mappedResult)
            return mappedResult
        } catch (e: Exception) {
            // Exceptions end the same way as the other failure paths: they are logged and null is
            // returned.
            ExceptionHandlerWrapper.getInstance().logException(e)
            return null
        }
    }

    /**
     * Negates the permission result, so true means out of zone.
     */
    private suspend fun isCurrentLocationOutOfZone(
        originSelectedLatLng: ViaLatLng?,
        userLocationCoordinates: ViaLatLng
    ) = !if (originSelectedLatLng == null)
        isRoutePermittedUseCase.isOriginInZone( userLocationCoordinates )
    else
        isRoutePermittedUseCase.isRoutePermitted( originSelectedLatLng , userLocationCoordinates )
}
