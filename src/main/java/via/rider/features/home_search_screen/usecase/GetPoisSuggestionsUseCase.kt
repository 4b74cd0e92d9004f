/*
 * Fetches point-of-interest suggestions for a search query, but only when the POI overlay toggle
 * is on. execute loads the known POI types and asks the remote source for the first page of
 * results near the user. Each returned object is mapped into a search model, and the models are
 * then converted into suggestions. The page result, or null when the toggle is off, is handed to
 * the caller's callback before the suggestions are returned.
 */
package via.rider.features.home_search_screen.usecase

import via.rider.ViaRiderApplication
import via.rider.common.mapSafeItems
import via.rider.common.unwrapIgnoreFails
import via.rider.features.poi.entity.PoiType
import via.rider.features.poi.mapper.PoiSearchModelMapper
import via.rider.features.poi.model.POISearchModel
import via.rider.features.poi.repository.PoiMapperProvider
import via.rider.features.poi.repository.PoiRemoteDataSource
import via.rider.features.home_search_screen.mapper.SuggestionMapper
import via.rider.frontend.entity.location.ViaLatLng
import via.rider.frontend.response.poi.GetPoiResponse
import via.rider.infra.utils.LocaleUtils
import via.rider.model.SerializableSuggestion
import via.rider.repository.LocalFeatureToggleRepository
import via.rider.viewmodel.PagedResult

class GetPoisSuggestionsUseCase(
    private val application: ViaRiderApplication,
    private val featureToggleRepository: LocalFeatureToggleRepository,
    private val poiTypesLocalRepository: PoiMapperProvider,
    private val poiRepository: PoiRemoteDataSource
) {
    private suspend fun getPagedPoiSuggestions(
        query: String,
        allPoiTypes: Map<String, PoiType>,
        userLocation: ViaLatLng?
    ): PagedResult<List<POISearchModel>> {
        // Always requests page 0 with SIZE results, sending the query as a one-element list. The
        // locale is forced non-null with !!, so a null locale throws here.
        val res: GetPoiResponse = poiRepository.searchPois(
            locale = LocaleUtils.getLocale(application)!!,
            pageSize = SIZE,
            pageNumber = 0,
            query = listOf(query),
            userLocation = userLocation
        )
        return PagedResult(
            result = mapPoiObjects(res, allPoiTypes),
            page = res.pageNum,
            totalPages = res.pageTotal,
            userLocation = userLocation
        )
    }

    private fun mapPoiObjects(response: GetPoiResponse, allPoiTypes: Map<String, PoiType>): List<POISearchModel> {
        // Each object is mapped inside runCatching, so a mapping failure is captured as a Result
        // instead of being thrown here. A null poiObjects list yields an empty list.
        return (response.poiObjects?.map {
            runCatching {
                PoiSearchModelMapper.map(allPoiTypes, it)
            }
        }?.unwrapIgnoreFails()?.mapSafeItems() ?: emptyList())
    }

    suspend fun execute(query: String,
                        currentUserLocation: ViaLatLng?,
                        onPageLoaded: (PagedResult<List<POISearchModel>>?) -> Unit) : List<SerializableSuggestion> {
        val pagedResult = if (featureToggleRepository.isShowPoiOverlay()) {
            val allPoiTypes = poiTypesLocalRepository.getPoiTypes()
            getPagedPoiSuggestions(
                query = query,
                allPoiTypes = allPoiTypes,
                userLocation = currentUserLocation
            )
        } else null
        // The callback runs even when the toggle is off; it then receives null, which tells the
        // caller that no page was loaded.
        onPageLoaded(pagedResult)
        // When the toggle is off, a null result list is passed to the mapper.
        return SuggestionMapper.mapPoisToSuggestions(pagedResult?.result)

    }

    companion object {
        private const val SIZE = 10
    }


}
