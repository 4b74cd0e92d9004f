/*
 * Provides the use case that looks up a payment method by id, constructed by the payments module
 * from the account manager.
 */
package via.rider.features.payment_methods;

import via.rider.account.data_manager.AccountManager;
import via.rider.features.payment_methods.usecase.GetPaymentMethodByIdUseCase;

public abstract class PaymentMethodsSelectUseCaseFactory implements dagger.internal.Factory<GetPaymentMethodByIdUseCase> {
  public static GetPaymentMethodByIdUseCase provideGetPaymentMethodByIdUseCase(PaymentMethodsModule instance,
      AccountManager accountManager) {
    // A null use case from the module makes this call throw.
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideGetPaymentMethodByIdUseCase(accountManager));
  }
}
