/*
 * Supplies GetPoiTypesForSplashUseCase, built by SplashUseCaseProvider.instance from a
 * GetPoiTypesUseCase and the SplashWorkScheduler.
 */
package via.rider.features.splash;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.features.poi.GetPoiTypesUseCase;
import via.rider.features.splash.usecase.SplashWorkScheduler;
import via.rider.features.splash.usecase.data.GetPoiTypesForSplashUseCase;

public abstract class GetPoiTypesForSplashUseCaseFactory implements Factory<GetPoiTypesForSplashUseCase> {

    public static GetPoiTypesForSplashUseCase provideGetPoiTypesForSplashUseCase(GetPoiTypesUseCase getPoiTypesUseCase, SplashWorkScheduler splashWorkScheduler) {
        // This binding therefore depends on the GetPoiTypesUseCase binding; a null return throws
        // here.
        return Preconditions.checkNotNullFromProvides(SplashUseCaseProvider.instance.providePoiTypesUseCase(getPoiTypesUseCase, splashWorkScheduler));
    }

}
