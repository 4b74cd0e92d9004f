/*
 * Static setters, each writing one dependency straight into a field of
 * AddPaymentMethodOnSignupActivity, so those fields cannot be private. Each setter writes a
 * different field, so the calls can run in any order.
 */
package via.rider.features.signup;

import dagger.MembersInjector;

import via.rider.features.payments.providers.PaymentClientsContainer;
import via.rider.features.signup.usecase.GetAccountAndCityAfterSignupUseCase;
import via.rider.features.splash.usecase.LoadLoggedInUserDataUseCase;
import via.rider.util.ViaLocationProvider;

public abstract class AddPaymentMethodOnSignupMembersInjector implements MembersInjector<AddPaymentMethodOnSignupActivity> {
    /**
     * The field written is loadLoggedInUserDataUseCase, which differs from the method's name.
     */
    public static void injectLoggedInUserDataUseCase(AddPaymentMethodOnSignupActivity instance, LoadLoggedInUserDataUseCase loadLoggedInUserDataUseCase) {
        instance.loadLoggedInUserDataUseCase = loadLoggedInUserDataUseCase;
    }

    public static void injectGetAccountAndCityUseCase(AddPaymentMethodOnSignupActivity instance, GetAccountAndCityAfterSignupUseCase getAccountAndCityAfterSignupUseCase) {
        instance.accountAndCityUseCase = getAccountAndCityAfterSignupUseCase;
    }

    /**
     * A PaymentClientsContainer is stored in the field named paymentProviderHandler.
     */
    public static void injectPaymentProvider(AddPaymentMethodOnSignupActivity instance, PaymentClientsContainer paymentClientsContainer) {
        instance.paymentProviderHandler = paymentClientsContainer;
    }

    public static void injectLocationProvider(AddPaymentMethodOnSignupActivity instance, ViaLocationProvider viaLocationProvider) {
        instance.locationProvider = viaLocationProvider;
    }
}
