/*
 * Each static method assigns one JvmField of RemoteTicketsActivity directly, which is why the
 * Kotlin side marks those fields JvmField. Each method touches a separate field, so they can run
 * in any order, and a null argument is stored as null.
 */
package via.rider.activities.tickets;

import via.rider.features.navigation.NavigationDispatcher;
import via.rider.features.payments.providers.PaymentClientsContainer;
import via.rider.features.payments.usecase.ConfirmPaymentUseCase;

/**
 * Field injectors for the payment and navigation members RemoteTicketsActivity declares.
 */
public final class RemoteTicketsActivity_MembersInjector {
    /**
     * Private, so the class is never instantiated.
     */
    private RemoteTicketsActivity_MembersInjector() {
    }

    public static void injectPaymentClientsContainer(RemoteTicketsActivity instance, PaymentClientsContainer paymentClientsContainer) {
        instance.paymentClientsContainer = paymentClientsContainer;
    }

    public static void injectConfirmPaymentUseCase(RemoteTicketsActivity instance, ConfirmPaymentUseCase confirmPaymentUseCase) {
        instance.confirmPaymentUseCase = confirmPaymentUseCase;
    }

    public static void injectTicketsNavigator(RemoteTicketsActivity instance, NavigationDispatcher ticketsNavigator) {
        instance.ticketsNavigator = ticketsNavigator;
    }
}
