/*
 * Static setters that write dependencies straight into RideCreditActivity's package-visible
 * fields; the private constructor leaves the class with static methods only. The container is
 * stored in the field named paymentProvider.
 */
package via.rider.activities;

import via.rider.features.payments.providers.PaymentClientsContainer;
import via.rider.features.payments.usecase.ConfirmPaymentUseCase;

/**
 * Field injectors for the payment members RideCreditActivity declares.
 */
public final class RideCreditMembersInjector {
    private RideCreditMembersInjector() {
    }

    public static void injectPaymentClientsContainer(RideCreditActivity instance, PaymentClientsContainer paymentClientsContainer) {
        instance.paymentProvider = paymentClientsContainer;
    }

    public static void injectConfirmPaymentUseCase(RideCreditActivity instance, ConfirmPaymentUseCase confirmPaymentUseCase) {
        instance.confirmPaymentUseCase = confirmPaymentUseCase;
    }
}
