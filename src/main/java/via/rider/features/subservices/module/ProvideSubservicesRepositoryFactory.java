/*
 * Hands out the subservice selector repository created by the module, and throws from the
 * Preconditions check if the module returns null, so callers never receive a null repository.
 */
package via.rider.features.subservices.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.features.subservices.repository.SubServiceSelectorRepository;

public abstract class ProvideSubservicesRepositoryFactory implements Factory<SubServiceSelectorRepository> {
  public static SubServiceSelectorRepository provideSubservicesRepository(SubServiceModule subServiceModule) {
    return Preconditions.checkNotNullFromProvides(subServiceModule.provideSubServiceSelectorRepository());
  }

}
