package via.rider.features.home_search_screen.usecase.data_sources

/**
 * Singleton entry point handing out the home search data sources the whole app shares.
 */
interface SearchDataSourcesEntryPoint {
    fun getFocusedFieldFlowDataSource(): FocusedFieldFlowDataSource

    fun getRideResetFlowDataSource(): RideResetFlowDataSource

    fun getCurrentLocationSuggestionDataSource(): CurrentLocationSuggestionDataSource
}
