/*
 * Keeps the most recent current-location suggestion in a state flow that starts at null and is
 * replaced by setCurrentLocationSuggestion. The companion hands out one lazily created instance,
 * so every caller of getInstance reads and writes the same flow.
 */
package via.rider.features.home_search_screen.usecase.data_sources

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import via.rider.features.home_search_screen.model.SearchResultItemUiModel

/**
 * The last suggestion found for the rider's current location: the search result the pickup falls
 * back on. One instance is shared by the whole app ([getInstance]).
 */
class CurrentLocationSuggestionDataSource {

    private val searchResultFlow = MutableStateFlow<SearchResultItemUiModel?>(null)

    /** The last current-location suggestion, or null before one was found. */
    val searchResult: StateFlow<SearchResultItemUiModel?>
        get() = searchResultFlow

    fun setCurrentLocationSuggestion(suggestion: SearchResultItemUiModel) {
        searchResultFlow.value = suggestion
    }

    companion object {
        /**
         * lazy creates the instance under synchronization by default, so concurrent first calls
         * still build only one.
         */
        private val sharedInstance by lazy { CurrentLocationSuggestionDataSource() }

        @JvmStatic
        fun getInstance(): CurrentLocationSuggestionDataSource = sharedInstance
    }
}

/** The current-location suggestion, as the manual selection reads the last search result. */
typealias SearchResultDataSource = CurrentLocationSuggestionDataSource
