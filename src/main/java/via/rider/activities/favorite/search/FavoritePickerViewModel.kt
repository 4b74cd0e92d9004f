/*
 * The host pushes every edit through onQueryChanged into a state flow and collects searchResults,
 * which turns queries into Loading, Success or Error states. Each search combines matching address
 * history with the geocoding use case's results for the rider's last known location.
 */
package via.rider.activities.favorite.search

import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import via.rider.features.home_search_screen.mapper.SuggestionMapper
import via.rider.features.home_search_screen.viewmodel.SuggestionsListViewModelUseCases
import via.rider.frontend.entity.location.toViaLatLng
import via.rider.model.AddressType
import via.rider.model.SerializableSuggestion
import via.rider.repository.AddressHistoryRepository
import via.rider.util.ViaLocationProvider
import java.util.Locale
import javax.inject.Inject

/**
 * The address search of the favorite picker. Each query, once the rider pauses typing, gives the
 * rider's recent addresses that contain it followed by the geocoder's suggestions near the rider;
 * a newer query replaces a search still running.
 */
@HiltViewModel
class FavoritePickerViewModel @Inject constructor(
    private val addressHistoryRepository: AddressHistoryRepository,
    private val locationProvider: ViaLocationProvider,
    private val useCases: SuggestionsListViewModelUseCases,
) : ViewModel() {

    /**
     * Starts empty; a StateFlow ignores an assignment equal to its current value.
     */
    private val query = MutableStateFlow("")

    fun onQueryChanged(text: String) {
        query.value = text
    }

    @OptIn(FlowPreview::class, ExperimentalCoroutinesApi::class)
    fun searchResults(): Flow<SearchState> = query
        .dropWhile { it.isEmpty() }
        .debounce(QUERY_DEBOUNCE_MS)
        .distinctUntilChanged()
        .flatMapLatest { text ->
            flow<SearchState> {
                emit(SearchState.Loading)
                emit(SearchState.Success(search(text.trim())))
            }.catch { emit(SearchState.Error(it)) }
        }

    private suspend fun search(text: String): List<SerializableSuggestion> {
        // A whitespace-only query, already trimmed to empty, gives no results without any lookup.
        if (text.isEmpty()) return emptyList()
        // The match ignores case, because both the query and the descriptions are lowercased with
        // the device locale; entries with no description never match.
        val needle = text.lowercase(Locale.getDefault())
        val recents = addressHistoryRepository.getHistory()
            .filter { it.desc?.lowercase(Locale.getDefault())?.contains(needle) == true }
            .take(MAX_RECENTS)
        // When no last location is known, null goes to the use case.
        val location = locationProvider.getLastLocation()?.toViaLatLng()
        return SuggestionMapper.mapRecentsToSuggestions(recents) +
            useCases.googleSuggestionsUseCase.execute(text, AddressType.FAVORITE, location)
    }

    companion object {
        private const val QUERY_DEBOUNCE_MS = 300L
        private const val MAX_RECENTS = 5
    }
}
