/*
 * A Dagger Factory for PoiTypesRepository. get() takes credentials from its provider and has the
 * module build a repository, which pairs them with a new PoiGeoTypesMapper. create is the static
 * way to build the factory.
 */
package via.rider.features.poi.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import via.rider.features.poi.repository.PoiTypesRepository;
import via.rider.repository.CredentialsRepository;

/**
 * Provides the POI types server query.
 */
public final class PoiTypesRepositoryFactory implements Factory<PoiTypesRepository> {
    private final PoiModule module;
    private final Provider<CredentialsRepository> credentialsRepositoryProvider;

    public PoiTypesRepositoryFactory(PoiModule module, Provider<CredentialsRepository> credentialsRepositoryProvider) {
        this.module = module;
        this.credentialsRepositoryProvider = credentialsRepositoryProvider;
    }

    @Override
    public PoiTypesRepository get() {
        // Builds a new repository on every call.
        return providePoiTypesRepository(module, credentialsRepositoryProvider.get());
    }

    public static PoiTypesRepositoryFactory create(PoiModule module, Provider<CredentialsRepository> credentialsRepositoryProvider) {
        return new PoiTypesRepositoryFactory(module, credentialsRepositoryProvider);
    }

    public static PoiTypesRepository providePoiTypesRepository(PoiModule module, CredentialsRepository credentialsRepository) {
        // Throws an exception if the module returns null.
        return Preconditions.checkNotNullFromProvides(module.providePoiTypesRepository(credentialsRepository));
    }
}
