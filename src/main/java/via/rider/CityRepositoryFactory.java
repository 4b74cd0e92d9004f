/*
 * Builds the city repository by passing credentials, the city manager and the client info provider
 * to the module.
 */
package via.rider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import via.rider.features.city.CityManager;
import via.rider.features.common.repository.CityRepository;
import via.rider.repository.CredentialsRepository;
import via.rider.util.ClientInfoProvider;

/**
 * Supplies the city repository (provideCommonRepository), built from the credentials, city
 * manager and client info.
 */
public abstract class CityRepositoryFactory implements Factory<CityRepository> {
    /**
     * The module method is provideCommonRepository, but its result is bound here as
     * CityRepository, so renaming or retyping either side must keep this call in step.
     */
    public static CityRepository provideCityRepository(ViaRiderModule module, CredentialsRepository credentialsRepository, CityManager cityManager, ClientInfoProvider clientInfoProvider) {
        // The three arguments go through in order; a null from the module fails.
        return Preconditions.checkNotNullFromProvides(module.provideCommonRepository(credentialsRepository, cityManager, clientInfoProvider));
    }
}
