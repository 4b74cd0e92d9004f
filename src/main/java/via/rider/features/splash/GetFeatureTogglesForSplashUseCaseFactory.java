/*
 * Supplies the FeatureTogglesForSplashUseCase binding from a LocalFeatureToggleRepository, a
 * FeatureTogglesRepository and the SplashWorkScheduler, all handed to
 * SplashUseCaseProvider.instance.
 */
package via.rider.features.splash;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.features.common.repository.FeatureTogglesRepository;
import via.rider.features.splash.usecase.SplashWorkScheduler;
import via.rider.features.splash.usecase.data.FeatureTogglesForSplashUseCase;
import via.rider.repository.LocalFeatureToggleRepository;

public abstract class GetFeatureTogglesForSplashUseCaseFactory implements Factory<FeatureTogglesForSplashUseCase> {

    public static FeatureTogglesForSplashUseCase provideFeatureTogglesForSplashUseCase(LocalFeatureToggleRepository localFeatureToggleRepository, FeatureTogglesRepository featureTogglesRepository, SplashWorkScheduler splashWorkScheduler) {
        // The local repository is passed first, as the provider declares; a null result from the
        // provider throws instead of being injected.
        return Preconditions.checkNotNullFromProvides(SplashUseCaseProvider.instance.provideFeatureTogglesUseCase(localFeatureToggleRepository, featureTogglesRepository, splashWorkScheduler));
    }

}
