/*
 * Supplies GetCityForSplashUseCase, built by SplashUseCaseProvider.instance from the CityManager,
 * the CityRepository and the SplashWorkScheduler.
 */
package via.rider.features.splash;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.features.city.CityManager;
import via.rider.features.common.repository.CityRepository;
import via.rider.features.splash.usecase.SplashWorkScheduler;
import via.rider.features.splash.usecase.data.GetCityForSplashUseCase;

public abstract class GetCityForSplashUseCaseFactory implements Factory<GetCityForSplashUseCase> {

    public static GetCityForSplashUseCase provideGetCityForSplashUseCase(CityManager cityManager, CityRepository cityRepository, SplashWorkScheduler splashWorkScheduler) {
        // Arguments follow the provider's order of manager, repository, scheduler; a null result
        // throws here.
        return Preconditions.checkNotNullFromProvides(SplashUseCaseProvider.instance.provideCityUseCase(cityManager, cityRepository, splashWorkScheduler));
    }

}
