/*
 * Exposes a static creator that builds the late-arrival repository by passing its three
 * dependencies to the module's provider method.
 */
package via.rider.features.im_late.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.features.city.CityManager;
import via.rider.features.im_late.repo.ImLateRepository;
import via.rider.repository.CredentialsRepository;
import via.rider.util.ClientInfoProvider;

/**
 * Factory for the repository of the late-arrival flow; the module builds it.
 */
public abstract class ImLateUseCaseFactory implements Factory<ImLateRepository> {
  public static ImLateRepository createImLateUseCase(ImLateProvidersModule instance,
      CredentialsRepository credentialsRepository, ClientInfoProvider clientInfoProvider,
      CityManager cityManager) {
    // checkNotNullFromProvides throws if the provider returns null, so callers never receive a
    // null repository.
    return Preconditions.checkNotNullFromProvides(
        instance.provideImLateRepository(credentialsRepository, clientInfoProvider, cityManager));
  }
}
