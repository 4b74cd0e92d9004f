/*
 * Fetches the RiderConfigurationRepository from the Hilt singleton component for code that is not
 * injected. Both get overloads end in getRiderConfigurationRepositoryFromContext. The no-argument
 * one reaches it through getRiderConfigurationRepositoryInstance, which relies on the default
 * application context.
 */
package via.rider.features.common.repository

import android.content.Context

import dagger.hilt.EntryPoint
import dagger.hilt.EntryPoints
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

import via.rider.ViaRiderApplication

@JvmDefaultWithCompatibility
@EntryPoint
@InstallIn(SingletonComponent::class)
interface RiderConfigurationRepositoryProvider {
    fun getRiderConfigurationRepository(): RiderConfigurationRepository

    companion object {
        @JvmStatic
        fun get(): RiderConfigurationRepository = getRiderConfigurationRepositoryInstance()
        @JvmStatic
        fun get(context: Context): RiderConfigurationRepository =
            getRiderConfigurationRepositoryFromContext(context)

        @JvmStatic
        fun getRiderConfigurationRepositoryInstance(): RiderConfigurationRepository =
            getRiderConfigurationRepositoryFromContext()

        /**
         * The given context goes straight to EntryPoints.get, with no switch to the application
         * context as EntryPointAccessors.fromApplication would make.
         */
        @JvmStatic
        fun getRiderConfigurationRepositoryFromContext(
            context: Context = ViaRiderApplication.getInstance()
        ): RiderConfigurationRepository =
                EntryPoints
                        .get(context, RiderConfigurationRepositoryProvider::class.java)
                        .getRiderConfigurationRepository()
    }
}
