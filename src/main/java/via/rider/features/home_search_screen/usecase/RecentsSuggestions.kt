/*
 * Builds recent-search suggestions for a query from the recents repository. The list can be
 * filtered by distance to an origin and is capped at SIZE entries.
 */
package via.rider.features.home_search_screen.usecase

import com.google.android.gms.maps.model.LatLng

import via.rider.features.home_search_screen.extension.filterSuggestionsByDistance
import via.rider.features.home_search_screen.mapper.SuggestionMapper
import via.rider.features.home_search_screen.repo.HomeSearchRepository
import via.rider.model.SerializableSuggestion

class RecentsSuggestions(
    private val recentsRepository: HomeSearchRepository
) {

    fun getRecentSuggestions(query: String,
                             shouldFilterByDistance: Boolean,
                             originSelectedLocation: LatLng?
    ): List<SerializableSuggestion> {
        val recents = recentsRepository.searchRecents(query)
        val mapped = SuggestionMapper.mapRecentsToSuggestions(recents)
        val filtered = if (shouldFilterByDistance) mapped.filterSuggestionsByDistance(originSelectedLocation) else mapped
        // The cap is applied after distance filtering, so up to five nearby recents survive. For
        // example, 8 matches with 6 nearby yield 5.
        return filtered.take(SIZE)
    }

    companion object {
        private const val SIZE = 5
    }
}
