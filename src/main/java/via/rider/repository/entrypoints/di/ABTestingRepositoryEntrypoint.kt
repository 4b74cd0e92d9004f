/*
 * Gives code that cannot receive constructor injection, including Java callers, the
 * singleton-scoped ABTestingRepository from the Hilt graph, looked up through the application
 * context.
 */
package via.rider.repository.entrypoints.di

import android.content.Context
import dagger.hilt.EntryPoint
import dagger.hilt.EntryPoints
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import kotlin.jvm.JvmStatic
import via.rider.ViaRiderApplication
import via.rider.repository.ABTestingRepository

@EntryPoint
@InstallIn(SingletonComponent::class)
interface ABTestingRepositoryEntrypoint {
    fun abTestingRepository(): ABTestingRepository

    // Java compatible.
    companion object {
        /**
         * JvmStatic lets Java call ABTestingRepositoryEntrypoint.get(context) directly on the
         * interface, without the Companion qualifier.
         */
        @JvmStatic
        fun get(appContext: Context = ViaRiderApplication.getInstance()): ABTestingRepository {
            return EntryPoints.get(
                appContext,
                ABTestingRepositoryEntrypoint::class.java
            ).abTestingRepository()
        }
    }
}
