/*
 * Builds the use case that returns the default payment method id. The payments module creates it
 * from the account manager.
 */
package via.rider.features.payment_methods;

import via.rider.account.data_manager.AccountManager;
import via.rider.features.payment_methods.usecase.GetDefaultPaymentMethodIdUseCase;

public abstract class PaymentMethodsListUseCaseFactory implements dagger.internal.Factory<GetDefaultPaymentMethodIdUseCase> {
  public static GetDefaultPaymentMethodIdUseCase provideGetDefaultPaymentMethodIdUseCase(PaymentMethodsModule instance,
      AccountManager accountManager) {
    // The bound type is GetDefaultPaymentMethodIdUseCase, despite the factory's list-oriented
    // name.
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideGetDefaultPaymentMethodIdUseCase(accountManager));
  }
}
