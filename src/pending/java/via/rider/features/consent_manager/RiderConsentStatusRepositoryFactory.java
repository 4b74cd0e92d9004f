package via.rider.features.consent_manager;

import dagger.internal.e;
import dagger.internal.i;

import via.rider.repository.RiderConsentStatusRepository;

/**
 * Factory for the consent status repository; the module needs no dependencies.
 */
public final class RiderConsentStatusRepositoryFactory implements e<RiderConsentStatusRepository> {
  public static RiderConsentStatusRepository provideRiderConsentStatusRepository(ConsentManagerModule instance) {
    return i.d(instance.provideRiderConsentStatusRepository());
  }
}
