/*
 * FavoritePickerViewModel emits Loading before each search, then Success or Error for it, unless a
 * newer query cancels the search.
 */
package via.rider.activities.favorite.search

import via.rider.model.SerializableSuggestion

/**
 * The address search of the favorite picker: running, done with its suggestions, or failed.
 */
sealed class SearchState {
    object Loading : SearchState()

    data class Success(val results: List<SerializableSuggestion>) : SearchState()

    data class Error(val throwable: Throwable) : SearchState()
}
