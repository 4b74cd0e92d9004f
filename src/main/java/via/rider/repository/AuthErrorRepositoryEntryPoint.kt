/*
 * Gives code outside Hilt injection access to the singleton-scoped AuthErrorRepository. Java
 * callers can use the static method on the companion. Without a context, it resolves through the
 * application instance.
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
interface AuthErrorRepositoryEntryPoint {

    fun authErrorRepository(): AuthErrorRepository

    companion object {
        /**
         * JvmOverloads adds a no-argument overload for Java that falls back to the application
         * instance.
         */
        @JvmStatic
        @JvmOverloads
        fun getAuthErrorRepository(
            context: Context = ViaRiderApplication.getInstance()
        ): AuthErrorRepository =
            EntryPoints.get(
                context,
                AuthErrorRepositoryEntryPoint::class.java
            ).authErrorRepository()
    }
}
