/*
 * LoginManager looks this up through EntryPoints.get to reach the LoginUseCase from a plain
 * Context.
 */
package via.rider.features.authentication.login;

import via.rider.activities.LoginActivity;

/**
 * Activity-scoped entry point of the login screens: injects the login activity and hands out the
 * login use case.
 */
public interface LoginActivityInjector {

    void injectLoginActivity(LoginActivity activity);

    LoginUseCase getLoginUseCase();
}
