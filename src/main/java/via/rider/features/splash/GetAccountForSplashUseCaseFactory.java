/*
 * Supplies GetAccountForSplashUseCase by passing the AccountManager and SplashWorkScheduler to the
 * shared SplashUseCaseProvider.instance; a null result throws.
 */
package via.rider.features.splash;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.account.data_manager.AccountManager;
import via.rider.features.splash.usecase.SplashWorkScheduler;
import via.rider.features.splash.usecase.data.GetAccountForSplashUseCase;

public abstract class GetAccountForSplashUseCaseFactory implements Factory<GetAccountForSplashUseCase> {

    public static GetAccountForSplashUseCase provideGetAccountForSplashUseCase(AccountManager accountManager, SplashWorkScheduler splashWorkScheduler) {
        // Uses the static instance, so unlike the service area factories no module argument is
        // taken.
        return Preconditions.checkNotNullFromProvides(SplashUseCaseProvider.instance.provideAccountUseCase(accountManager, splashWorkScheduler));
    }
}
