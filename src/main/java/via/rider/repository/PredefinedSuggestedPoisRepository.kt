/*
 * Holds the suggestions in a StateFlow that starts as an empty list. Setting a new list replaces
 * the old one, and collectors receive the latest value.
 */
package via.rider.repository

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import via.rider.features.poi.model.POISearchModel

/**
 * The points of interest suggested before the rider types anything: the result of the startup
 * search with an empty query.
 */
class PredefinedSuggestedPoisRepository {

    /**
     * Private and mutable; outside code gets only the read-only view below.
     */
    private val _predefinedSuggestedPois = MutableStateFlow<List<POISearchModel>>(emptyList())

    val predefinedSuggestedPois: StateFlow<List<POISearchModel>> = _predefinedSuggestedPois.asStateFlow()

    fun setPredefinedSuggestedPois(pois: List<POISearchModel>) {
        // StateFlow skips values equal to the current one, so setting an equal list emits nothing
        // new.
        _predefinedSuggestedPois.value = pois
    }
}
