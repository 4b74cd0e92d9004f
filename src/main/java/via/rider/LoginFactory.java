/*
 * Assembles LoginUseCase by passing the module five dependencies in its parameter order:
 * credentials, city manager, client info provider, local rider configuration and the
 * authentication client. CityFactory builds the city manager from the city data cache, so changing
 * how these bindings are built changes what login receives. A null use case throws.
 */
package via.rider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.features.authentication.AuthenticationClient;
import via.rider.features.authentication.login.LoginUseCase;
import via.rider.features.city.CityManager;
import via.rider.repository.CredentialsRepository;
import via.rider.repository.LocalRiderConfigurationRepository;
import via.rider.util.ClientInfoProvider;

public abstract class LoginFactory implements Factory<LoginUseCase> {
    public static LoginUseCase provideLogin(ViaRiderModule module, CredentialsRepository credentialsRepository, CityManager cityManager, ClientInfoProvider clientInfoProvider, LocalRiderConfigurationRepository localRiderConfigurationRepository, AuthenticationClient authenticationClient) {
        return Preconditions.checkNotNullFromProvides(module.provideLoginUseCase(credentialsRepository, cityManager, clientInfoProvider, localRiderConfigurationRepository, authenticationClient));
    }
}
