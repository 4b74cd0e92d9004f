/*
 * Connects the paging scroll listener to AddressesViewModel, so the next POI page is requested
 * only when POI suggestions are listed, no suggestion load is running and the last page has not
 * been reached.
 */
package via.rider.components.components

import androidx.recyclerview.widget.LinearLayoutManager
import via.rider.features.poi.model.POISearchModel
import via.rider.model.SuggestionType
import via.rider.viewmodel.AddressesViewModel
import via.rider.viewmodel.PagedResult

class PoiSuggestionsScrollListener(
    layoutManager: LinearLayoutManager,
    private val addressesViewModel: AddressesViewModel
) : PoiScrollListener(layoutManager) {
    override fun loadMore() {
        addressesViewModel.loadNextPoiPage()
    }

    override fun isSearching(): Boolean {
        return addressesViewModel.isSuggestionsLoading()
    }

    override fun isAllLoaded(): Boolean {
        // For example, page 2 of 5 means there is more to load and page 5 of 5 stops paging; with
        // no result yet both sides are null and equal, so nothing is loaded.
        return poiSearchState?.page == poiSearchState?.totalPages
    }

    override fun hasPoiSuggestions(): Boolean {
        return addressesViewModel.addressSuggestions.any { it.suggestionType == SuggestionType.SUGGESTION_TYPE_POI_ELEMENT }
    }

    val poiSearchState: PagedResult<List<POISearchModel>>?
        get() {
            @Suppress("UNCHECKED_CAST")
            return addressesViewModel.getPoiSearchResults().value as PagedResult<List<POISearchModel>>?
        }

}
