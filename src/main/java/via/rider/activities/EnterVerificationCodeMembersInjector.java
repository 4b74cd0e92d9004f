/*
 * Assigns all four of EnterVerificationCodeActivity's own dependencies in one static call, so
 * those fields must stay visible from this package.
 */
package via.rider.activities;

import via.rider.features.signup.usecase.GetAccountAndCityAfterSignupUseCase;
import via.rider.features.splash.usecase.LoadLoggedInUserDataUseCase;
import via.rider.features.support.DefaultSupportEmailProvider;
import via.rider.features.support.SupportEmailSender;

/**
 * Field injectors for EnterVerificationCodeActivity's own fields: the user data loading after a
 * login, the account loading after a sign-up and the support email of the help sheet.
 */
public final class EnterVerificationCodeMembersInjector {
    private EnterVerificationCodeMembersInjector() {
    }

    /**
     * Must run before the activity uses any of these fields. Each argument goes to exactly one
     * field, and the DefaultSupportEmailProvider is stored in the field named sessionManager.
     */
    public static void inject(EnterVerificationCodeActivity instance, LoadLoggedInUserDataUseCase loadLoggedInUserDataUseCase,
                              GetAccountAndCityAfterSignupUseCase getAccountAndCityAfterSignupUseCase,
                              SupportEmailSender supportEmailSender, DefaultSupportEmailProvider supportEmailProvider) {
        instance.loadLoggedInUserDataUseCase = loadLoggedInUserDataUseCase;
        instance.getAccountAndCityAfterSignupUseCase = getAccountAndCityAfterSignupUseCase;
        instance.supportEmailSender = supportEmailSender;
        instance.sessionManager = supportEmailProvider;
    }
}
