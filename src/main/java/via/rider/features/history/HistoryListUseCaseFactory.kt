/*
 * Builds the ride history repository from the application context, credentials, city manager and
 * client info that the caller passes in. Each call creates a new RideHistoryRepositoryImpl, and
 * the factory itself holds no state.
 */
package via.rider.features.history

import android.app.Application
import via.rider.features.city.CityManager
import via.rider.features.history.list.data.RideHistoryRepositoryImpl
import via.rider.features.history.list.domain.RideHistoryRepository
import via.rider.repository.CredentialsRepository
import via.rider.util.ClientInfoProvider

class HistoryListUseCaseFactory() {

    fun createListUseCase(
        appContext: Application,
        credentialsRepository: CredentialsRepository,
        cityManager: CityManager,
        clientUtil: ClientInfoProvider,
    ): RideHistoryRepository {
        return RideHistoryRepositoryImpl(
            appContext,
            credentialsRepository,
            cityManager,
            clientUtil,
        )
    }
}
