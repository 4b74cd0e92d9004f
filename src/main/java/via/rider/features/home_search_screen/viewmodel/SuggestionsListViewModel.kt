/*
 * Builds the suggestion list by combining the focused field, both queries and the current
 * selections into one search input. That input is debounced, and search runs for the latest input
 * while any older run is cancelled. search always loads favorites and recents. With an empty query
 * it adds the predefined POIs and, for the pickup, the current location; otherwise it adds live
 * POI and geocoder results. onQueryChanged is the write path, feeding the two AddressDataSource
 * instances that the combine reads back.
 */
package via.rider.features.home_search_screen.viewmodel

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import via.rider.ViaRiderApplication
import via.rider.features.home_search_screen.extension.filterSuggestionsByDistance
import via.rider.features.home_search_screen.mapper.SuggestionMapper
import via.rider.features.home_search_screen.model.SearchResultItemUiModel
import via.rider.features.home_search_screen.model.SearchResultState
import via.rider.features.home_search_screen.usecase.data_sources.AddressDataSource
import via.rider.features.home_search_screen.usecase.data_sources.FocusedFieldFlowDataSource
import via.rider.features.home_search_screen.usecase.data_sources.SelectedSuggestionFlowDataSource
import via.rider.frontend.entity.location.toViaLatLng
import via.rider.infra.logging.ViaLogger
import via.rider.model.AddressType
import via.rider.model.SerializableSuggestion
import via.rider.repository.PredefinedSuggestedPoisRepository
import via.rider.util.ViaLocationProvider

/**
 * The suggestions listed under the search fields, for the text typed in the focused field (the
 * dropoff while none has the focus).
 *
 * With nothing typed the list holds the rider's favorites, recent addresses and the suggested
 * points of interest, and, for the pickup, the rider's current location. With text typed it holds
 * the matching favorites and recent addresses, then the matching points of interest, then the
 * geocoder's suggestions. While a pickup is chosen, dropoff suggestions right next to it are left
 * out.
 */
@OptIn(ExperimentalCoroutinesApi::class, FlowPreview::class)
class SuggestionsListViewModel(
    application: ViaRiderApplication,
    private val predefinedSuggestedPoisRepository: PredefinedSuggestedPoisRepository,
    private val locationProvider: ViaLocationProvider,
    private val useCases: SuggestionsListViewModelUseCases,
    selectedSuggestionFlowDataSource: SelectedSuggestionFlowDataSource,
    private val originQueryDataSource: AddressDataSource,
    private val destinationQueryDataSource: AddressDataSource,
    focusedFieldFlowDataSource: FocusedFieldFlowDataSource,
) : AndroidViewModel(application) {

    /**
     * Holds only the values that change the result, so two equal inputs are the same search, which
     * lets distinctUntilChanged skip repeats.
     */
    private data class SearchInput(
        val addressType: AddressType,
        val query: String,
        val pickupLatLng: LatLng?,
    )

    /**
     * Read once: with TalkBack on, the search waits longer for the typing to pause, so the list is
     * not announced again on every key.
     */
    private val typingPauseMillis =
        if (useCases.isTalkBackEnabledUseCase.isEnabled()) TALKBACK_TYPING_PAUSE_MILLIS else TYPING_PAUSE_MILLIS

    /**
     * Edits to the unfocused field's query change no SearchInput value, so distinctUntilChanged
     * keeps them from starting a search.
     */
    private val searchInput: Flow<SearchInput> = combine(
        focusedFieldFlowDataSource.focusedField,
        originQueryDataSource.query,
        destinationQueryDataSource.query,
        selectedSuggestionFlowDataSource.selectionState,
    ) { focusedField, originQuery, destinationQuery, selection ->
        val addressType = focusedField ?: AddressType.DROPOFF
        // Trimming means trailing spaces start no new search and a query of only spaces counts as
        // empty. The pickup position is kept only while the dropoff is searched, for distance
        // filtering.
        SearchInput(
            addressType = addressType,
            query = (if (addressType == AddressType.PICKUP) originQuery else destinationQuery).trim(),
            pickupLatLng = if (addressType == AddressType.DROPOFF) selection.pickup?.latLng else null,
        )
    }.distinctUntilChanged()

    /**
     * A new input cancels the search still running for the previous one.
     */
    val suggestions: Flow<SearchResultState> = searchInput
        .debounce { if (it.query.isEmpty()) 0L else typingPauseMillis }
        .transformLatest { input ->
            if (input.query.isNotEmpty()) emit(SearchResultState.Loading)
            // Empty queries skip both the debounce (0 ms) and Loading, so clearing the field shows
            // the default list at once. Typed text waits 300 ms, or 1000 ms with TalkBack, then
            // shows Loading until search returns.
            emit(search(input))
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(STOP_TIMEOUT_MILLIS), SearchResultState.Initial)

    /**
     * Takes the text typed in the [addressType] field.
     */
    fun onQueryChanged(addressType: AddressType, query: String) {
        // Pickup text goes to the origin source and dropoff text to the destination source; any
        // other type is ignored.
        when (addressType) {
            AddressType.PICKUP -> originQueryDataSource.setQuery(query)
            AddressType.DROPOFF -> destinationQueryDataSource.setQuery(query)
            else -> Unit
        }
    }

    /**
     * Both branches fetch favorites and recents the same way, filtering them by distance only when
     * a pickup position was passed in.
     */
    private suspend fun search(input: SearchInput): SearchResultState {
        val shouldFilterByDistance = input.pickupLatLng != null
        val favorites = useCases.favoriteSuggestionsUseCase
            .getFavoriteSuggestions(input.query, shouldFilterByDistance, input.pickupLatLng)
        val recents = useCases.recentSuggestionsUseCase
            .getRecentSuggestions(input.query, shouldFilterByDistance, input.pickupLatLng)

        return if (input.query.isEmpty()) {
            val predefinedPois = SuggestionMapper.mapPoisToSuggestions(
                predefinedSuggestedPoisRepository.predefinedSuggestedPois.value
            )
            // Only the pickup list offers the current location, as the separate extraItem, which
            // toItems does not number.
            val currentLocation = if (input.addressType == AddressType.PICKUP) {
                useCases.getCurrentLocationSuggestionUseCase()
            } else {
                null
            }
            // Indices continue across sections: with 2 favorites and 3 recents, favorites get 0
            // and 1, recents 2 to 4, and the first POI 5.
            val primary = favorites.toItems(0)
            val secondary = recents.toItems(primary.size)
            SearchResultState.Results(
                primaryItems = primary,
                secondaryItems = secondary,
                tertiaryItems = predefinedPois.toItems(primary.size + secondary.size),
                extraItem = currentLocation,
            )
        } else {
            // The last known device location, possibly null, is passed to both the POI search and
            // the geocoder search.
            val userLocation = locationProvider.getLastLocation()?.toViaLatLng()
            val pois = safeSearch("POI") {
                useCases.poisSuggestionsUseCase.execute(input.query, userLocation) { }
            }
            val places = safeSearch("geocoder") {
                useCases.googleSuggestionsUseCase.execute(input.query, input.addressType, userLocation)
            }
            // With text typed, favorites and recents share the first section, while POIs and
            // geocoder places go through filterByDistance here.
            val primary = (favorites + recents).toItems(0)
            val secondary = pois.filterByDistance(input.pickupLatLng).toItems(primary.size)
            SearchResultState.Results(
                primaryItems = primary,
                secondaryItems = secondary,
                tertiaryItems = places.filterByDistance(input.pickupLatLng).toItems(primary.size + secondary.size),
                query = input.query,
            )
        }
    }

    /**
     * A failing source leaves its section empty instead of failing the whole list.
     */
    private suspend fun safeSearch(
        source: String,
        block: suspend () -> List<SerializableSuggestion>,
    ): List<SerializableSuggestion> =
        try {
            block()
        } catch (e: CancellationException) {
            // Rethrowing cancellation lets transformLatest stop an outdated search instead of
            // turning it into an empty section.
            throw e
        } catch (e: Exception) {
            logger.warning("The $source suggestions failed: ${e.message}")
            emptyList()
        }

    private fun List<SerializableSuggestion>.filterByDistance(pickupLatLng: LatLng?): List<SerializableSuggestion> =
        if (pickupLatLng == null) this else filterSuggestionsByDistance(pickupLatLng)

    /**
     * Wraps each suggestion with its position in the whole list: firstIndex plus its index within
     * this section.
     */
    private fun List<SerializableSuggestion>.toItems(firstIndex: Int): List<SearchResultItemUiModel> =
        mapIndexed { index, suggestion -> SearchResultItemUiModel(suggestion, listIndex = firstIndex + index) }

    private companion object {
        val logger: ViaLogger = ViaLogger.getLogger(SuggestionsListViewModel::class.java)
        const val TYPING_PAUSE_MILLIS = 300L
        const val TALKBACK_TYPING_PAUSE_MILLIS = 1000L
        /**
         * Keeps the search running 5 s after the last collector leaves, so a quick re-subscribe
         * reuses the current state instead of restarting from Initial.
         */
        const val STOP_TIMEOUT_MILLIS = 5000L
    }
}
