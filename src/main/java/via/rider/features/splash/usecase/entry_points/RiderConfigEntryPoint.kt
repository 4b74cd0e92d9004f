/*
 * Hilt entry point giving non-injected code the remote RiderConfigurationRepository and the
 * LocalRiderConfigurationRepository, the same two types SplashConfigInitializer receives through
 * its constructor.
 */
package via.rider.features.splash.usecase.entry_points

import android.content.Context
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import via.rider.ViaRiderApplication
import via.rider.features.common.repository.RiderConfigurationRepository
import via.rider.repository.LocalRiderConfigurationRepository

@EntryPoint
@InstallIn(SingletonComponent::class)
interface RiderConfigEntryPoint {
    fun getRemoteRiderConfigRepository(): RiderConfigurationRepository

    fun getLocalRiderConfigRepository(): LocalRiderConfigurationRepository

    companion object accessor {
        /**
         * Defaults to the application instance; EntryPointAccessors looks up the singleton
         * component through the application context, so any Context in the app yields the same
         * bindings.
         */
        fun getEntryPoint(context: Context = ViaRiderApplication.getInstance()): RiderConfigEntryPoint =
            EntryPointAccessors.fromApplication(context, RiderConfigEntryPoint::class.java)
    }
}
