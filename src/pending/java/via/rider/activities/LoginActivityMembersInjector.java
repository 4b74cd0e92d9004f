package via.rider.activities;

import dagger.b;

import via.rider.features.splash.usecase.LoadLoggedInUserDataUseCase;

/**
 * Writes the logged-in user data use case into LoginActivity's field.
 */
public final class LoginActivityMembersInjector implements b<LoginActivity> {
  public static void injectLoadLoggedInUserDataUseCase(LoginActivity instance,
      LoadLoggedInUserDataUseCase loadLoggedInUserDataUseCase) {
    instance.loadLoggedInUserDataUseCase = loadLoggedInUserDataUseCase;
  }
}
