/*
 * Hilt entry point that lets code outside injection reach the singleton
 * PredefinedSuggestedPoisRepository, resolved from the application component.
 */
package via.rider.repository

import android.content.Context
import dagger.hilt.EntryPoint
import dagger.hilt.EntryPoints
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import kotlin.jvm.JvmStatic
import via.rider.ViaRiderApplication

@EntryPoint
@InstallIn(SingletonComponent::class)
interface PredefinedSuggestedPoisModuleEntryPoint {
    fun getPredefinedSuggestedPoisRepository(): PredefinedSuggestedPoisRepository

    companion object {
        @JvmStatic
        @JvmOverloads
        fun getPredefinedSuggestedPoisModuleEntryPoint(context: Context = ViaRiderApplication.getInstance()): PredefinedSuggestedPoisModuleEntryPoint {
            return EntryPoints.get(
                context, PredefinedSuggestedPoisModuleEntryPoint::class.java
            )
        }
    }
}
