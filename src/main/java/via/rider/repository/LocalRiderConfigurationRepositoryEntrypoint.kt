/*
 * Gives code outside Hilt injection access to the singleton-scoped
 * LocalRiderConfigurationRepository. It exposes the repository as a property on the entry point
 * and offers a static get for Java callers.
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
interface LocalRiderConfigurationRepositoryEntrypoint {

  val localRiderConfigurationRepository: LocalRiderConfigurationRepository

  companion object {
    /**
     * JvmOverloads gives Java a no-argument get() that uses ViaRiderApplication.getInstance() as
     * the context.
     */
    @JvmStatic
    @JvmOverloads
    fun get(
      context: Context = ViaRiderApplication.getInstance()
    ): LocalRiderConfigurationRepository =
      EntryPoints.get(context, LocalRiderConfigurationRepositoryEntrypoint::class.java)
        .localRiderConfigurationRepository
  }
}
