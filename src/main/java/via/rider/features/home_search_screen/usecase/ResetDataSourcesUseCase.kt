/*
 * Resets the home search state. It looks up the current location without fallback, reports it to
 * the caller, and sets it (or the caller's fallback) as the pickup. It then clears the dropoff and
 * both query texts. The pickup is also dispatched to the drawer-state initializer, and analytics
 * metadata is set when the pickup is the current location.
 */
package via.rider.features.home_search_screen.usecase

import via.rider.features.analytics.RiderAnalytics
import via.rider.features.home_search_screen.model.SearchResultItemUiModel
import via.rider.features.home_search_screen.usecase.data_sources.AddressDataSource
import via.rider.features.home_search_screen.usecase.data_sources.SelectedSuggestionFlowDataSource
import via.rider.features.home_search_screen.usecase.state_machine.PickupDropoffInitDispatcher
import via.rider.model.AddressType

class ResetDataSourcesUseCase(
    private val originQueryDataSource: AddressDataSource,
    private val destinationQueryDataSource: AddressDataSource,
    private val getCurrentLocationSuggestionUseCase: GetCurrentLocationSuggestionUseCase,
    private val legacyResetDrawerStateUseCase: PickupDropoffInitDispatcher,
    private val selectedSuggestionFlowDataSource: SelectedSuggestionFlowDataSource,
    private val riderAnalyticsPuDoMetadataRepository: RiderAnalytics
) {
    suspend operator fun invoke(
        fallbackLocationProvider: () -> SearchResultItemUiModel?,
        onLocationRetrieved: (SearchResultItemUiModel?) -> Unit,
        shouldAnimateToUserLocation: Boolean
    ) {
        val currentLocation = getCurrentLocationSuggestionUseCase(
            shouldUseFallbackLocation = false
        )
        onLocationRetrieved(currentLocation)
        // The fallback provider runs only when no current location was found. onLocationRetrieved
        // still receives the possibly null current location, never the fallback.
        val pickup = currentLocation ?: run { fallbackLocationProvider.invoke() }
        legacyResetDrawerStateUseCase.dispatchPickupDropoffInit(pickup?.suggestion, shouldAnimateToUserLocation)
        selectedSuggestionFlowDataSource.update(pickup, AddressType.PICKUP)
        // Metadata is set only for a current-location pickup; a fallback or null pickup leaves it
        // unchanged.
        if (pickup?.isCurrentLocation == true) {
            RiderAnalytics.RiderMetadata(4, 7).let {
                riderAnalyticsPuDoMetadataRepository.setMetadata(it)
            }
        }
        // The dropoff is cleared after the pickup is set, and both query texts are emptied last.
        selectedSuggestionFlowDataSource.update(null, AddressType.DROPOFF)
        originQueryDataSource.setQuery("")
        destinationQueryDataSource.setQuery("")
    }
}
