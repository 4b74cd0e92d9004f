/*
 * Creates the payment repository from the credentials repository, client info provider and city
 * manager, and rejects a null result.
 */
package via.rider.features.payment_methods;

import via.rider.features.city.CityManager;
import via.rider.features.payments.repository.PaymentRepository;
import via.rider.repository.CredentialsRepository;
import via.rider.util.ClientInfoProvider;

public abstract class PaymentsRepositoryFactory implements dagger.internal.Factory<PaymentRepository> {
  public static PaymentRepository providePaymentRepository(PaymentMethodsModule instance,
      CredentialsRepository credentialsRepository, ClientInfoProvider clientInfoProvider,
      CityManager cityManager) {
    // The arguments are forwarded as credentials, client info and then city manager, the same
    // order as the module's parameters.
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.providePaymentRepository(credentialsRepository, clientInfoProvider, cityManager));
  }
}
