/*
 * Hilt entry point that hands the local and remote feature toggle repositories from the singleton
 * component to code that is not injected.
 */
package via.rider.features.splash.usecase.entry_points

import android.content.Context
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import via.rider.ViaRiderApplication
import via.rider.features.common.repository.FeatureTogglesRepository
import via.rider.repository.LocalFeatureToggleRepository

@EntryPoint
@InstallIn(SingletonComponent::class)
interface FeatureToggleEntryPoint {
    fun getLocalFeatureToggleRepository(): LocalFeatureToggleRepository

    fun getFeatureRepository(): FeatureTogglesRepository

    companion object accessor {
        @JvmStatic
        fun getEntryPoint(context: Context = ViaRiderApplication.getInstance()): FeatureToggleEntryPoint =
            EntryPointAccessors.fromApplication(context, FeatureToggleEntryPoint::class.java)

        /**
         * Java does not see Kotlin default arguments, so this no-argument form gives Java callers
         * the application-context lookup.
         */
        @JvmStatic fun get(): FeatureToggleEntryPoint = getEntryPoint()
    }
}
