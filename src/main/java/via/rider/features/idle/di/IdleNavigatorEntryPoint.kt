package via.rider.features.idle.di

import android.content.Context
import dagger.hilt.EntryPoint
import dagger.hilt.EntryPoints
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import via.rider.features.idle.IdleNavigator

/**
 * Entry point for retrieving IdleNavigator at runtime.
 *
 * Usage:
 * - Get instance: IdleNavigatorEntryPoint.getIdleEntryPoint(context)
 * - Access navigator: entryPoint.getIdleNavigator()
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface IdleNavigatorEntryPoint {
    /**
     * Provides access to the IdleNavigator.
     */
    fun getIdleNavigator(): IdleNavigator

    /**
     * Hilt entry point lookup for callers that cannot use constructor injection; the context must
     * reach the application's singleton component or EntryPoints.get fails.
     */
    companion object {
        /**
         * Retrieve the IdleNavigatorEntryPoint from the given context.
         *
         * @param context Context from which to retrieve the entry point
         * @return IdleNavigatorEntryPoint instance
         */
        @JvmStatic
        fun getIdleEntryPoint(context: Context): IdleNavigatorEntryPoint =
            EntryPoints.get(
                context,
                IdleNavigatorEntryPoint::class.java,
            )
    }
}
