/*
 * Creates the secondary payments repository from the client info provider and city manager. Unlike
 * the primary payment repository, it receives no credentials repository.
 */
package via.rider.features.payment_methods;

import via.rider.features.city.CityManager;
import via.rider.features.payments.repository.PaymentsSecondaryRepository;
import via.rider.util.ClientInfoProvider;

public abstract class PaymentsSecondaryRepositoryFactory implements dagger.internal.Factory<PaymentsSecondaryRepository> {
  public static PaymentsSecondaryRepository providePaymentsSecondaryRepository(PaymentMethodsModule instance,
      ClientInfoProvider clientInfoProvider, CityManager cityManager) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.providePaymentsSecondaryRepository(clientInfoProvider, cityManager));
  }
}
