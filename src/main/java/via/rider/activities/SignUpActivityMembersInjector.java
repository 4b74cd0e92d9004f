/*
 * Static member-injection setters for SignUpActivity; each assigns one dependency directly to a
 * field of the given instance.
 */
package via.rider.activities;

import dagger.MembersInjector;

import via.rider.features.payments.providers.PaymentClientsContainer;
import via.rider.features.signup.usecase.GetAccountAndCityAfterSignupUseCase;
import via.rider.features.splash.usecase.LoadLoggedInUserDataUseCase;

public abstract class SignUpActivityMembersInjector implements MembersInjector<SignUpActivity> {
  public static void injectLoadLoggedInUserDataUseCase(SignUpActivity instance,
      LoadLoggedInUserDataUseCase loadLoggedInUserDataUseCase) {
    instance.loadLoggedInUserDataUseCase = loadLoggedInUserDataUseCase;
  }

  public static void injectGetAccountAndCityAfterSignupUseCase(SignUpActivity instance,
      GetAccountAndCityAfterSignupUseCase getAccountAndCityAfterSignupUseCase) {
    // Writes the getAccountAndCityUseCase field, whose name is shorter than the method's.
    instance.getAccountAndCityUseCase = getAccountAndCityAfterSignupUseCase;
  }

  public static void injectPaymentProvider(SignUpActivity instance,
      PaymentClientsContainer paymentClientsContainer) {
    // The payment container goes into the webPaymentProvider field, unlike
    // BasePaymentMethodsActivityMembersInjector, which uses paymentProvider.
    instance.webPaymentProvider = paymentClientsContainer;
  }
}
