/*
 * Supplies the SplashConfigInitializer binding, built by SplashUseCaseProvider.instance from
 * LocalRiderConfigurationRepository, RiderConfigurationRepository, the SplashWorkScheduler and the
 * PaymentSdkInitializer.
 */
package via.rider.features.splash;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.features.common.repository.RiderConfigurationRepository;
import via.rider.features.payments.PaymentSdkInitializer;
import via.rider.features.splash.usecase.SplashWorkScheduler;
import via.rider.features.splash.usecase.data.SplashConfigInitializer;
import via.rider.repository.LocalRiderConfigurationRepository;

public abstract class GetRiderConfigForSplashUseCaseFactory implements Factory<SplashConfigInitializer> {

    public static SplashConfigInitializer provideRiderConfigForSplashUseCase(LocalRiderConfigurationRepository localRiderConfigurationRepository, RiderConfigurationRepository riderConfigurationRepository, SplashWorkScheduler splashWorkScheduler, PaymentSdkInitializer paymentSdkInitializer) {
        // The bound type is SplashConfigInitializer despite the method name, and resolving it also
        // requires a PaymentSdkInitializer binding.
        return Preconditions.checkNotNullFromProvides(SplashUseCaseProvider.instance.provideRiderConfigurationUseCase(localRiderConfigurationRepository, riderConfigurationRepository, splashWorkScheduler, paymentSdkInitializer));
    }

}
