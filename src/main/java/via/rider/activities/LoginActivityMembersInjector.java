package via.rider.activities;

import dagger.MembersInjector;

import via.rider.features.splash.usecase.LoadLoggedInUserDataUseCase;

/**
 * Static member-injection setter that writes a LoadLoggedInUserDataUseCase straight into the
 * LoginActivity's field of the same name.
 */
public abstract class LoginActivityMembersInjector implements MembersInjector<LoginActivity> {
  public static void injectLoadLoggedInUserDataUseCase(LoginActivity instance,
      LoadLoggedInUserDataUseCase loadLoggedInUserDataUseCase) {
    instance.loadLoggedInUserDataUseCase = loadLoggedInUserDataUseCase;
  }
}
