/*
 * A single getter that lets code outside the injected graph reach the activity's
 * HomeSearchDataSource.
 */
package via.rider.features.map.di

import via.rider.features.home_search_screen.usecase.data_sources.HomeSearchDataSource

/**
 * Activity-scoped entry point handing out the map padding data source of the activity's map.
 */
interface MapEntryPoint {
    fun getHomeSearchDataSource(): HomeSearchDataSource
}
