/*
 * Builds one combined list of the rider's favorites and saved points of interest, and filters it
 * two ways for the search: by nickname and by address texts. Each filter call reads the sources
 * again through getFavorites, so results follow the current data. The two filters never overlap,
 * because the address filter drops anything the nickname filter already matches.
 */
package via.rider.features.home_search_screen.repo

import via.rider.controllers.PoiSuggestionsController
import via.rider.model.SerializableFavorite
import via.rider.repository.FavoritesAddressRepository
import via.rider.util.TextFormatHelper

/**
 * The rider's favorites together with the saved points of interest, searched by the home screen.
 */
class HomeScreenFavoritesRepository(
    private val favoritesAddressRepository: FavoritesAddressRepository,
    private val poiSuggestionsController: PoiSuggestionsController,
) {

    /**
     * The rider's favorites (home and work first), then the points of interest.
     */
    fun getFavorites(): List<SerializableFavorite> {
        // sortedBy is stable, so within each rank the favorites keep the repository's order. For
        // example, work, other, home becomes home, work, other.
        val favorites = favoritesAddressRepository.favoritesList
            .sortedBy { favoriteOrder(it.type) }
        val pois = poiSuggestionsController.poiEntityList.map { poiSuggestionsController.toFavorite(it) }
        return favorites + pois
    }

    /**
     * The favorites whose nickname contains [query], ignoring case; an empty query gives all.
     */
    fun filterByNickname(query: String): List<SerializableFavorite> {
        val trimmed = query.trim()
        return getFavorites().filter { trimmed.isEmpty() || contains(it.name, trimmed) }
    }

    /**
     * The favorites whose address contains [query], ignoring case, leaving out those already
     * found by nickname; an empty query gives none, as [filterByNickname] then gives them all.
     */
    fun filterByFullAddress(query: String): List<SerializableFavorite> {
        val trimmed = query.trim()
        if (trimmed.isEmpty()) return emptyList()
        return getFavorites().filter {
            // The negated nickname check keeps the two lists apart. A favorite whose name and
            // address both contain the query appears only under the nickname results.
            !contains(it.name, trimmed) &&
                (contains(it.desc, trimmed) || contains(it.fullAddress, trimmed) || contains(it.shortAddress, trimmed))
        }
    }

    private fun contains(text: String?, query: String): Boolean =
        with(TextFormatHelper) { text.containsIgnoreCase(query) }

    /** Home comes first, then work, then the others. */
    private fun favoriteOrder(type: Int): Int = when (type) {
        SerializableFavorite.TYPE_HOME -> 0
        SerializableFavorite.TYPE_WORK -> 1
        else -> 2
    }
}
