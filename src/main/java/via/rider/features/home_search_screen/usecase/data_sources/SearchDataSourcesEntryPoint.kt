package via.rider.features.home_search_screen.usecase.data_sources

/**
 * Singleton entry point of the home search data sources; nothing reads a data source through it
 * yet, so it declares none.
 */
interface SearchDataSourcesEntryPoint
