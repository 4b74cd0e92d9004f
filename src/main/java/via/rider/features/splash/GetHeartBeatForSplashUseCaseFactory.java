/*
 * Supplies GetHeartBeatForSplashUseCase by handing the HeartBeatPoller, the CityManager and the
 * credentials, ride and user help info repositories to SplashUseCaseProvider.instance.
 */
package via.rider.features.splash;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.features.city.CityManager;
import via.rider.features.splash.usecase.data.GetHeartBeatForSplashUseCase;
import via.rider.managers.HeartBeatPoller;
import via.rider.repository.CredentialsRepository;
import via.rider.repository.RideRepository;
import via.rider.repository.UserHelpInfoRepository;

public abstract class GetHeartBeatForSplashUseCaseFactory implements Factory<GetHeartBeatForSplashUseCase> {

    public static GetHeartBeatForSplashUseCase provideGetHeartBeatForSplashUseCase(HeartBeatPoller heartBeatPoller, CityManager cityManager, CredentialsRepository credentialsRepository, RideRepository rideRepository, UserHelpInfoRepository userHelpInfoRepository) {
        // The five dependencies are forwarded in the provider's order; only the returned use case
        // is checked for null here.
        return Preconditions.checkNotNullFromProvides(SplashUseCaseProvider.instance.provideHeartBeatUseCase(heartBeatPoller, cityManager, credentialsRepository, rideRepository, userHelpInfoRepository));
    }

}
