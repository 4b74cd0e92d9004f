/*
 * Builds the address search repository from credentials, the city manager and client info through
 * the module.
 */
package via.rider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.features.city.CityManager;
import via.rider.features.home_search_screen.repo.GoogleAddressesRepository;
import via.rider.repository.CredentialsRepository;
import via.rider.util.ClientInfoProvider;

/**
 * Dagger factory for GoogleAddressesRepository.
 */
public abstract class GoogleAddressesRepositoryFactory implements Factory<GoogleAddressesRepository> {
    /**
     * Passes credentials, city and client info to the module; a null repository throws right at
     * this binding.
     */
    public static GoogleAddressesRepository provideGoogleAddressesRepository(ViaRiderModule module, CredentialsRepository credentialsRepository, CityManager cityManager, ClientInfoProvider clientInfoProvider) {
        // The three arguments reach the module in the same order as here; the result is bound as
        // GoogleAddressesRepository for injection.
        return Preconditions.checkNotNullFromProvides(module.provideGoogleAddressesRepository(credentialsRepository, cityManager, clientInfoProvider));
    }
}
