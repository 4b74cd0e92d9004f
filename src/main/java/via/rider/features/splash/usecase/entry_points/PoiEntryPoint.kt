/*
 * Hilt entry point giving non-injected code the singleton GetPoiTypesUseCase and
 * PoiMapperProvider, resolved from the application component.
 */
package via.rider.features.splash.usecase.entry_points

import android.content.Context
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import via.rider.ViaRiderApplication
import via.rider.features.poi.GetPoiTypesUseCase
import via.rider.features.poi.repository.PoiMapperProvider

@EntryPoint
@InstallIn(SingletonComponent::class)
interface PoiEntryPoint {

    fun getPoiTypesUseCase(): GetPoiTypesUseCase

    fun getPoiRepository(): PoiMapperProvider

    companion object accessor {
        /**
         * The Context defaults to the application instance; EntryPointAccessors resolves the
         * component through the application context, so any Context from the app gives the same
         * bindings.
         */
        fun getEntryPoint(context: Context = ViaRiderApplication.getInstance()): PoiEntryPoint =
            EntryPointAccessors.fromApplication(context, PoiEntryPoint::class.java)
    }
}
