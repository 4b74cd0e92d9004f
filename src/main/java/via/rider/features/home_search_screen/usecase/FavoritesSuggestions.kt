/*
 * Builds favourite-address suggestions for a search query. Favourites are matched on nickname and
 * on full address, the matches are mapped to suggestions, and the list can be limited to those
 * near an origin.
 */
package via.rider.features.home_search_screen.usecase

import com.google.android.gms.maps.model.LatLng

import via.rider.features.home_search_screen.extension.filterSuggestionsByDistance
import via.rider.features.home_search_screen.mapper.SuggestionMapper
import via.rider.features.home_search_screen.repo.HomeScreenFavoritesRepository
import via.rider.model.SerializableSuggestion

class FavoritesSuggestions(
    private val favoritesRepository: HomeScreenFavoritesRepository
) {


    fun getFavoriteSuggestions(query: String,
                               shouldFilterByDistance: Boolean, originSelectedLocation: LatLng?
    ): List<SerializableSuggestion> {
        val filteredByNickName = favoritesRepository.filterByNickname(query)
        val filteredByFullAddress = favoritesRepository.filterByFullAddress(query)
        // Nickname matches come first in the combined list, ahead of full-address matches. No
        // manual-selection locations are given to the mapper.
        val mapped = SuggestionMapper.mapFavoritesToSuggestions(
            favorites = filteredByNickName + filteredByFullAddress,
            manualSelectionLocations = null
        )
        // Unlike recents, this list is not capped in length.
        return if (shouldFilterByDistance) mapped.filterSuggestionsByDistance(originSelectedLocation) else mapped
    }
}
