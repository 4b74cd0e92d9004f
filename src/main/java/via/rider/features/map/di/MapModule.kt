package via.rider.features.map.di

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import via.rider.features.home_search_screen.usecase.data_sources.HomeSearchDataSource

/**
 * Builds what the map screen shares for the life of its activity.
 */
class MapModule {

    /**
     * The activity's lifecycle scope, so work started in it ends with the activity.
     */
    fun provideCoroutineScope(activity: FragmentActivity): CoroutineScope = activity.lifecycleScope

    /**
     * The source of the map padding events of the activity's map.
     */
    fun provideHomeSearchDataSource(): HomeSearchDataSource = HomeSearchDataSource()
}
