/*
 * Produces the AnalyticsTracker binding by passing the city, account, credentials and user info
 * dependencies to ViaRiderModule.provideAnalyticsUseCase in that order.
 */
package via.rider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import via.rider.account.data_manager.AccountManager;
import via.rider.analytics.usecase.AnalyticsTracker;
import via.rider.features.city.CityManager;
import via.rider.repository.CredentialsRepository;
import via.rider.repository.UserInfoRepository;

public abstract class AnalyticsUseCaseFactory implements Factory<AnalyticsTracker> {
    /**
     * The caller supplies every dependency; this method builds nothing itself and keeps no
     * instance, so each call returns whatever the module returns, once it is checked to be
     * non-null.
     */
    public static AnalyticsTracker provideAnalyticsUseCase(ViaRiderModule module, CityManager cityManager, AccountManager accountManager, CredentialsRepository credentialsRepository, UserInfoRepository userInfoRepository) {
        return Preconditions.checkNotNullFromProvides(module.provideAnalyticsUseCase(cityManager, accountManager, credentialsRepository, userInfoRepository));
    }
}
