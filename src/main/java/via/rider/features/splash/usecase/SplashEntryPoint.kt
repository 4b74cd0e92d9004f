/*
 * Lets code outside Hilt injection get a LoadSplashUseCase from the singleton component by looking
 * up this entry point on a context, which defaults to the application instance.
 */
package via.rider.features.splash.usecase

import android.content.Context
import dagger.hilt.EntryPoint
import dagger.hilt.EntryPoints
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import via.rider.ViaRiderApplication

/**
 * Hilt entry point for creating LoadSplashUseCase from non-Hilt contexts.
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface SplashEntryPoint {
    fun getLoadSplashUseCase(): LoadSplashUseCase

    companion object {
        @JvmStatic
        fun createLoadSplashUseCase(
            context: Context = ViaRiderApplication.getInstance()
        ): LoadSplashUseCase =
            EntryPoints.get(context, SplashEntryPoint::class.java)
                .getLoadSplashUseCase()
    }
}
