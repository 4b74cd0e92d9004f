/*
 * Dagger members-injector base whose static helper writes a SplashIntentHandler into the
 * automation-extras handler field of a SplashActivityKt.
 */
package via.rider.features.splash;

import dagger.MembersInjector;
import via.rider.features.splash.usecase.SplashIntentHandler;

public abstract class SplashActivityMembersInjector implements MembersInjector<SplashActivityKt> {

    public static void injectUseCase(
            SplashActivityKt splashActivityKt, SplashIntentHandler useCase) {
        splashActivityKt.handleCustomIntentExtrasForAutomation = useCase;
    }
}
