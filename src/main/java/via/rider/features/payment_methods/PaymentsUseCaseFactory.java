/*
 * Supplies PaymentMethodsUseCase from the payments module, configured with the local feature
 * toggle repository, and throws on a null result.
 */
package via.rider.features.payment_methods;

import via.rider.features.payments.usecase.PaymentMethodsUseCase;
import via.rider.repository.LocalFeatureToggleRepository;

public abstract class PaymentsUseCaseFactory implements dagger.internal.Factory<PaymentMethodsUseCase> {
  public static PaymentMethodsUseCase providePaymentMethodsUseCase(PaymentMethodsModule instance,
      LocalFeatureToggleRepository featureToggleRepository) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.providePaymentMethodsUseCase(featureToggleRepository));
  }
}
