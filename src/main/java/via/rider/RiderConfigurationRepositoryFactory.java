/*
 * Forwards the credentials repository, city manager and client info provider to the module, which
 * builds the rider configuration repository from them; the result passes Dagger's provides null
 * check.
 */
package via.rider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.features.city.CityManager;
import via.rider.features.common.repository.RiderConfigurationRepository;
import via.rider.repository.CredentialsRepository;
import via.rider.util.ClientInfoProvider;

/**
 * Dagger factory for RiderConfigurationRepository; the module method it calls is
 * provideRiderConfigurationRepository.
 */
public abstract class RiderConfigurationRepositoryFactory implements Factory<RiderConfigurationRepository> {
    /**
     * Uses the same credentials, city and client info inputs as the network and search bindings. A
     * null repository throws here.
     */
    public static RiderConfigurationRepository provideRiderConfigurationRepository(ViaRiderModule module, CredentialsRepository credentialsRepository, CityManager cityManager, ClientInfoProvider clientInfoProvider) {
        // No instance is kept here, so reuse depends on the component's scoping.
        return Preconditions.checkNotNullFromProvides(module.provideRiderConfigurationRepository(credentialsRepository, cityManager, clientInfoProvider));
    }
}
