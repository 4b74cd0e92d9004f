package via.rider.features.home_search_screen.repo

import via.rider.model.SerializableAddress

/**
 * The addresses the rider picked before, which the search suggests again.
 */
interface HomeSearchRepository {

    /**
     * The recent addresses whose texts contain [query] (ignoring case), most recent first; an
     * empty query gives them all.
     */
    fun searchRecents(query: String): List<SerializableAddress>
}
