/*
 * Supplies the payment method click listener, a type nested in CurrentPaymentMethodViewModel. The
 * payments module builds it around the given event bus.
 */
package via.rider.features.payment_methods;

import via.rider.eventbus.EventBus;
import via.rider.features.payment_methods.viewmodel.CurrentPaymentMethodViewModel;

public abstract class CurrentPaymentMethodViewModelFactory implements dagger.internal.Factory<CurrentPaymentMethodViewModel.PaymentMethodClickListener> {
  public static CurrentPaymentMethodViewModel.PaymentMethodClickListener providePaymentMethodClickListener(PaymentMethodsModule instance,
      EventBus eventBus) {
    // The event bus is the only input, and a null listener is rejected here.
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.providePaymentMethodClickListener(eventBus));
  }
}
