/*
 * Hands out an IsRoutePermittedUseCase outside constructor injection: the interface doubles as a
 * Hilt entry point, which the companion resolves on demand from the application context.
 */
package via.rider.features.service_area.usecase

import android.content.Context
import dagger.hilt.android.EntryPointAccessors
import via.rider.ViaRiderApplication

fun interface RoutePermittedUseCaseProvider {

    fun getRoutePermittedUseCase(): IsRoutePermittedUseCase

    companion object ServiceLocator {

        fun resolveRoutePermittedUseCase(): IsRoutePermittedUseCase {
            val applicationContext: Context = ViaRiderApplication.getInstance()
            val entryPoint = EntryPointAccessors.fromApplication(
                applicationContext,
                RoutePermittedUseCaseProvider::class.java,
            )
            // Each call performs a fresh lookup, and nothing is cached here.
            return entryPoint.getRoutePermittedUseCase()
        }
    }
}
