/*
 * Static member-injection setter that stores the PaymentClientsContainer in the activity's
 * paymentProvider field; the method and field are named after the role, not the type.
 */
package via.rider.activities;

import dagger.MembersInjector;

import via.rider.features.payments.providers.PaymentClientsContainer;

public abstract class BasePaymentMethodsActivityMembersInjector implements MembersInjector<BasePaymentMethodsActivity> {
  public static void injectPaymentProvider(BasePaymentMethodsActivity instance,
      PaymentClientsContainer paymentClientsContainer) {
    instance.paymentProvider = paymentClientsContainer;
  }
}
