/*
 * Hilt entry point handing non-injected code the singleton CityRepository and CityManager.
 * getCommonRepository returns CityRepository and getCityRepository returns CityManager, so choose
 * by return type.
 */
package via.rider.features.splash.usecase.entry_points

import android.content.Context
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import via.rider.ViaRiderApplication
import via.rider.features.city.CityManager
import via.rider.features.common.repository.CityRepository

@EntryPoint
@InstallIn(SingletonComponent::class)
interface RepositoryCityEntryPoint {
    fun getCommonRepository(): CityRepository

    fun getCityRepository(): CityManager

    companion object accessor {
        /**
         * Defaults to the application instance, so callers need no Context of their own.
         */
        fun getEntryPoint(context: Context = ViaRiderApplication.getInstance()): RepositoryCityEntryPoint =
            EntryPointAccessors.fromApplication(context, RepositoryCityEntryPoint::class.java)
    }
}
