/*
 * Static setter that stores a PaymentClientsContainer in EditPaymentMethodsActivity's
 * providerFactory field; the private constructor keeps the class from being instantiated.
 */
package via.rider.activities;

import via.rider.features.payments.providers.PaymentClientsContainer;

/**
 * Field injector for the payment clients EditPaymentMethodsActivity uses.
 */
public final class EditPaymentMethodsMembersInjector {
    private EditPaymentMethodsMembersInjector() {
    }

    public static void injectPaymentProvider(EditPaymentMethodsActivity instance, PaymentClientsContainer paymentClientsContainer) {
        instance.providerFactory = paymentClientsContainer;
    }
}
