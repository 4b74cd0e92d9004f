/*
 * Holds one search field's typed text as a state flow that starts empty; setQuery replaces it, and
 * collectors see each distinct new value.
 */
package via.rider.features.home_search_screen.usecase.data_sources

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The text typed in one search field (pickup or dropoff), which the suggestions are searched for.
 */
class AddressDataSource {

    private val queryFlow = MutableStateFlow("")

    val query: StateFlow<String>
        get() = queryFlow

    fun setQuery(query: String) {
        queryFlow.value = query
    }
}
