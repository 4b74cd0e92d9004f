/*
 * Gives code outside Hilt injection access to the singleton-scoped AnalyticsRepository. Java
 * callers get this through the static companion method. With no argument, that method resolves the
 * entry point from the application instance.
 */
package via.rider.repository

import android.content.Context
import dagger.hilt.EntryPoint
import dagger.hilt.EntryPoints
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic
import via.rider.ViaRiderApplication

@EntryPoint
@InstallIn(SingletonComponent::class)
interface AnalyticsRepositoryEntryPoint {
    fun analyticsRepository(): AnalyticsRepository

    companion object {

        /**
         * JvmOverloads also generates a no-argument static overload for Java, which uses
         * ViaRiderApplication.getInstance().
         */
        @JvmStatic
        @JvmOverloads
        fun getAnalyticsRepository(
            context: Context = ViaRiderApplication.getInstance()
        ): AnalyticsRepository =
            EntryPoints.get(
                context,
                AnalyticsRepositoryEntryPoint::class.java
            ).analyticsRepository()
    }
}
