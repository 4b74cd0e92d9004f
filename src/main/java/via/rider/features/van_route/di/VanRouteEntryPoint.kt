/*
 * A Hilt entry point on the singleton component, reached through the application instance, so
 * plain classes can fetch the repository without being injected.
 */
package via.rider.features.van_route.di

import dagger.hilt.EntryPoint
import dagger.hilt.EntryPoints
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import via.rider.ViaRiderApplication
import via.rider.features.van_route.VanRouteRepository

/**
 * Gives code outside injection the singleton van route repository.
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface VanRouteEntryPoint {
    fun getVanRouteRepository(): VanRouteRepository

    companion object {
        /**
         * Static for Java callers.
         */
        @JvmStatic
        fun get(): VanRouteEntryPoint =
            EntryPoints.get(ViaRiderApplication.getInstance(), VanRouteEntryPoint::class.java)
    }
}
