/*
 * Gets the rider consent status repository from the consent manager module, whose provider takes
 * no inputs, and throws if the result is null.
 */
package via.rider.features.consent_manager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.repository.RiderConsentStatusRepository;

public abstract class RiderConsentStatusRepositoryFactory implements Factory<RiderConsentStatusRepository> {
  public static RiderConsentStatusRepository provideRiderConsentStatusRepository(ConsentManagerModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideRiderConsentStatusRepository());
  }
}
