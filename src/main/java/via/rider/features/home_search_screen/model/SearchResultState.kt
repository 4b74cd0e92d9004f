package via.rider.features.home_search_screen.model

/**
 * What the suggestions list under the search fields shows.
 */
sealed class SearchResultState {

    /** Nothing searched yet. */
    object Initial : SearchResultState()

    /** A search is running. */
    object Loading : SearchResultState()

    /**
     * The suggestions found for [query], in sections shown in this order: [extraItem] (the
     * rider's current location) first, then [primaryItems], [secondaryItems] and
     * [tertiaryItems]; a null section is not shown.
     */
    data class Results(
        val primaryItems: List<SearchResultItemUiModel>?,
        val secondaryItems: List<SearchResultItemUiModel>?,
        val tertiaryItems: List<SearchResultItemUiModel>?,
        val extraItem: SearchResultItemUiModel? = null,
        val query: String = "",
    ) : SearchResultState()
}
