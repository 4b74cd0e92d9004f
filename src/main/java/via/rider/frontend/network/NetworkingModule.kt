/*
 * Exposes LegacyNetworkingDI to code that Hilt cannot inject, by declaring a Hilt entry point and
 * reading it from the application object.
 */
package via.rider.frontend.network

import dagger.hilt.EntryPoint
import dagger.hilt.EntryPoints
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import via.rider.ViaRiderApplication

/**
 * Lets code outside Hilt injection fetch the singleton [LegacyNetworkingDI] from the
 * application's component.
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface NetworkingModule {

    fun getLegacyNetworkingDI(): LegacyNetworkingDI

    /**
     * Each call looks the entry point up again through EntryPoints.get, so the instance from
     * ViaRiderApplication.getInstance() must already exist.
     */
    companion object {
        /**
         * JvmStatic allows Java callers to use NetworkingModule.get() without going through
         * Companion.
         */
        @JvmStatic
        fun get(): LegacyNetworkingDI =
            EntryPoints.get(ViaRiderApplication.getInstance(), NetworkingModule::class.java)
                .getLegacyNetworkingDI()
    }
}
