/*
 * Lets classes outside the injected graph fetch the polygon repositories and use case from Hilt's
 * singleton component, so they get the same instances the graph injects.
 */
package via.rider.features.service_area.module

import android.content.Context
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import via.rider.ViaRiderApplication
import via.rider.features.service_area.repo.polygons.PolygonsStateHolder
import via.rider.features.service_area.repo.polygons.RemotePolygonsRepository
import via.rider.features.service_area.usecase.GetPolygonsUseCase

/**
 * Gives code outside injection the singleton polygon repositories and the polygons use case.
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface ServiceAreaEntryPoint {
    fun remotePolygonsRepository(): RemotePolygonsRepository

    fun polygonsStateHolder(): PolygonsStateHolder

    fun getGetPolygonsUseCase(): GetPolygonsUseCase

    companion object {
        /**
         * Defaults to the application instance; Hilt resolves the entry point from the application
         * of whatever context is given.
         */
        @JvmStatic
        fun getInstance(context: Context = ViaRiderApplication.getInstance()): ServiceAreaEntryPoint =
            EntryPointAccessors.fromApplication(context, ServiceAreaEntryPoint::class.java)

        /**
         * Same as getInstance with the default context.
         */
        @JvmStatic
        fun getComponent(): ServiceAreaEntryPoint = getInstance()
    }
}
