/*
 * Constructs the van route repository implementation from its four dependencies.
 */
package via.rider.features.van_route.di

import android.content.Context
import via.rider.features.city.CityManager
import via.rider.features.van_route.VanRouteRepository
import via.rider.features.van_route.VanRouteRepositoryImpl
import via.rider.repository.CredentialsRepository
import via.rider.util.ClientInfoProvider

/**
 * Builds the singleton van route repository.
 */
class VanRouteModule {
    /**
     * Returns a new instance on each call; any sharing depends on how the caller scopes it.
     */
    fun provideVanRouteRepository(
        context: Context,
        credentialsRepository: CredentialsRepository,
        cityManager: CityManager,
        clientUtil: ClientInfoProvider,
    ): VanRouteRepository = VanRouteRepositoryImpl(context, credentialsRepository, cityManager, clientUtil)
}
