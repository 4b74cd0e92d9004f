package via.rider.features.splash.usecase.cache

import android.content.Context

import dagger.hilt.EntryPoint
import dagger.hilt.EntryPoints
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * A Hilt entry point for retrieving the `SplashCacheStore`.
 *
 * This interface provides a centralized way to obtain the `SplashCacheStore`,
 * ensuring a consistent and unified approach to accessing cached splash screen data.
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface CacheProvider {
    /**
     * Provides the [SplashCacheStore].
     *
     * @return The [SplashCacheStore] instance.
     */
    fun create(): SplashCacheStore

    companion object {
        /**
         * A helper function that provides the [SplashCacheStore] instance.
         *
         * This function uses Hilt's [EntryPoints] to get the `CacheProvider`
         * from the given context and calls its `create()` method.
         *
         * @param appContext The application's context, used to retrieve the Hilt dependency graph.
         * @return The [SplashCacheStore] instance.
         */
        @JvmStatic
        fun get(appContext: Context): SplashCacheStore {
            // Needs a context whose application hosts the Hilt SingletonComponent, or
            // EntryPoints.get fails.
            return EntryPoints.get(appContext, CacheProvider::class.java).create()
        }
    }
}
