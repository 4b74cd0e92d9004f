/*
 * Holds the pickup and dropoff selections together in one state flow, starting from an empty
 * SearchSelectionState that update changes one side at a time.
 */
package via.rider.features.home_search_screen.usecase.data_sources

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import via.rider.features.home_search_screen.model.SearchResultItemUiModel
import via.rider.features.home_search_screen.model.SearchSelectionState
import via.rider.model.AddressType

/**
 * The suggestions chosen for the pickup and the dropoff fields.
 */
class SelectedSuggestionFlowDataSource {

    private val selectionStateFlow = MutableStateFlow(SearchSelectionState())

    val selectionState: StateFlow<SearchSelectionState>
        get() = selectionStateFlow

    /**
     * Sets (or, with null, clears) the suggestion of the [addressType] field; other address types
     * change nothing.
     */
    fun update(suggestion: SearchResultItemUiModel?, addressType: AddressType) {
        // update applies the change in an atomic compare-and-set loop, so concurrent writes to the
        // pickup and the dropoff never overwrite each other.
        selectionStateFlow.update { it.with(addressType, suggestion) }
    }
}
