/*
 * Exposes the module's network client binding as a static call: the three inputs go to
 * provideNetworkClient unchanged, and the result passes Dagger's provides null check before it is
 * returned.
 */
package via.rider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.features.city.CityManager;
import via.rider.frontend.network.LegacyNetworkingDI;
import via.rider.repository.CredentialsRepository;
import via.rider.util.ClientInfoProvider;

/**
 * Binds LegacyNetworkingDI through the module's provideNetworkClient.
 */
public abstract class NetworkClientFactory implements Factory<LegacyNetworkingDI> {
    /**
     * Takes the same credentials, city and client info inputs as the configuration repository. A
     * null client throws here.
     */
    public static LegacyNetworkingDI provideNetworkClient(ViaRiderModule module, CredentialsRepository credentialsRepository, CityManager cityManager, ClientInfoProvider clientInfoProvider) {
        // No instance is kept here, so reuse depends on how the component scopes this binding.
        return Preconditions.checkNotNullFromProvides(module.provideNetworkClient(credentialsRepository, cityManager, clientInfoProvider));
    }
}
