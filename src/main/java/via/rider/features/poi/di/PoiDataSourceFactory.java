/*
 * A Dagger Factory for PoiRemoteDataSource. It holds the module and one provider per dependency,
 * and each get() asks the providers for their values and passes them to the module's
 * providePoiDataSource. The static create and providePoiDataSource let callers build the factory
 * or the instance without an existing object.
 */
package via.rider.features.poi.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import via.rider.features.poi.repository.PoiRemoteDataSource;
import via.rider.features.subservices.usecase.GetActiveSubServicesUseCase;
import via.rider.repository.CredentialsRepository;

/**
 * Provides the POI server queries.
 */
public final class PoiDataSourceFactory implements Factory<PoiRemoteDataSource> {
    private final PoiModule module;
    private final Provider<CredentialsRepository> credentialsRepositoryProvider;
    private final Provider<GetActiveSubServicesUseCase> getActiveSubServicesUseCaseProvider;

    public PoiDataSourceFactory(PoiModule module, Provider<CredentialsRepository> credentialsRepositoryProvider, Provider<GetActiveSubServicesUseCase> getActiveSubServicesUseCaseProvider) {
        this.module = module;
        this.credentialsRepositoryProvider = credentialsRepositoryProvider;
        this.getActiveSubServicesUseCaseProvider = getActiveSubServicesUseCaseProvider;
    }

    @Override
    public PoiRemoteDataSource get() {
        // Nothing is cached: every call builds a new data source from whatever the providers
        // return.
        return providePoiDataSource(module, credentialsRepositoryProvider.get(), getActiveSubServicesUseCaseProvider.get());
    }

    public static PoiDataSourceFactory create(PoiModule module, Provider<CredentialsRepository> credentialsRepositoryProvider, Provider<GetActiveSubServicesUseCase> getActiveSubServicesUseCaseProvider) {
        return new PoiDataSourceFactory(module, credentialsRepositoryProvider, getActiveSubServicesUseCaseProvider);
    }

    public static PoiRemoteDataSource providePoiDataSource(PoiModule module, CredentialsRepository credentialsRepository, GetActiveSubServicesUseCase getActiveSubServicesUseCase) {
        // checkNotNullFromProvides throws if the module returns null, so get() never hands out
        // null.
        return Preconditions.checkNotNullFromProvides(module.providePoiDataSource(credentialsRepository, getActiveSubServicesUseCase));
    }
}
