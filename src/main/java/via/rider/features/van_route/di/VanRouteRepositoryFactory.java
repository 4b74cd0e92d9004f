/*
 * A provider that asks each dependency's own provider when a repository is requested and hands the
 * results to the module's provide method. The static provide method does the work for both paths,
 * so get and direct callers share one null check.
 */
package via.rider.features.van_route.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import android.content.Context;
import via.rider.features.city.CityManager;
import via.rider.features.van_route.VanRouteRepository;
import via.rider.repository.CredentialsRepository;
import via.rider.util.ClientInfoProvider;

/**
 * Provides the singleton van route repository.
 */
public final class VanRouteRepositoryFactory implements Factory<VanRouteRepository> {
    /**
     * The module instance whose method builds the repository.
     */
    private final VanRouteModule module;
    /**
     * Each get call asks every provider again rather than holding resolved values.
     */
    private final Provider<Context> contextProvider;
    private final Provider<CredentialsRepository> credentialsRepositoryProvider;
    private final Provider<CityManager> cityManagerProvider;
    private final Provider<ClientInfoProvider> clientUtilProvider;

    public VanRouteRepositoryFactory(VanRouteModule module, Provider<Context> contextProvider, Provider<CredentialsRepository> credentialsRepositoryProvider, Provider<CityManager> cityManagerProvider, Provider<ClientInfoProvider> clientUtilProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.credentialsRepositoryProvider = credentialsRepositoryProvider;
        this.cityManagerProvider = cityManagerProvider;
        this.clientUtilProvider = clientUtilProvider;
    }

    @Override
    public VanRouteRepository get() {
        // Each call builds through the module again, so whether callers share one repository
        // depends on the component's scoping, not on this class.
        return provideVanRouteRepository(module, contextProvider.get(), credentialsRepositoryProvider.get(), cityManagerProvider.get(), clientUtilProvider.get());
    }

    /**
     * Static creation that takes the same arguments as the constructor.
     */
    public static VanRouteRepositoryFactory create(VanRouteModule module, Provider<Context> contextProvider, Provider<CredentialsRepository> credentialsRepositoryProvider, Provider<CityManager> cityManagerProvider, Provider<ClientInfoProvider> clientUtilProvider) {
        return new VanRouteRepositoryFactory(module, contextProvider, credentialsRepositoryProvider, cityManagerProvider, clientUtilProvider);
    }

    public static VanRouteRepository provideVanRouteRepository(VanRouteModule module, Context context, CredentialsRepository credentialsRepository, CityManager cityManager, ClientInfoProvider clientUtil) {
        // Throws if the module returns null, instead of handing a null repository to callers.
        return Preconditions.checkNotNullFromProvides(module.provideVanRouteRepository(context, credentialsRepository, cityManager, clientUtil));
    }
}
