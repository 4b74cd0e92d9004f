/*
 * Builds a GetPoiTypesUseCase for Dagger. Each get() asks the three providers for a feature-toggle
 * repository, a POI types repository and a PoiMapperProvider. It then hands them, with the
 * PoiModule, to the static provideGetPoiTypesUseCase. That method calls the module's own provide
 * method and rejects a null result, so the module decides how the use case is put together and
 * this class only gathers its inputs.
 */
package via.rider.features.poi.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import via.rider.features.poi.GetPoiTypesUseCase;
import via.rider.features.poi.repository.PoiMapperProvider;
import via.rider.features.poi.repository.PoiTypesRepository;
import via.rider.repository.LocalFeatureToggleRepository;

/**
 * Provides the use case that keeps the POI types up to date.
 */
public final class PoiTypesUseCaseFactory implements Factory<GetPoiTypesUseCase> {
    /**
     * Shared by every get(). The providers below are read again on each call, so whether the
     * repositories are shared depends on how those providers are scoped.
     */
    private final PoiModule module;
    private final Provider<LocalFeatureToggleRepository> featureToggleRepositoryProvider;
    private final Provider<PoiTypesRepository> poiTypesRepositoryProvider;
    private final Provider<PoiMapperProvider> poiMapperProviderProvider;

    public PoiTypesUseCaseFactory(PoiModule module, Provider<LocalFeatureToggleRepository> featureToggleRepositoryProvider, Provider<PoiTypesRepository> poiTypesRepositoryProvider, Provider<PoiMapperProvider> poiMapperProviderProvider) {
        this.module = module;
        this.featureToggleRepositoryProvider = featureToggleRepositoryProvider;
        this.poiTypesRepositoryProvider = poiTypesRepositoryProvider;
        this.poiMapperProviderProvider = poiMapperProviderProvider;
    }

    @Override
    public GetPoiTypesUseCase get() {
        return provideGetPoiTypesUseCase(module, featureToggleRepositoryProvider.get(), poiTypesRepositoryProvider.get(), poiMapperProviderProvider.get());
    }

    public static PoiTypesUseCaseFactory create(PoiModule module, Provider<LocalFeatureToggleRepository> featureToggleRepositoryProvider, Provider<PoiTypesRepository> poiTypesRepositoryProvider, Provider<PoiMapperProvider> poiMapperProviderProvider) {
        return new PoiTypesUseCaseFactory(module, featureToggleRepositoryProvider, poiTypesRepositoryProvider, poiMapperProviderProvider);
    }

    public static GetPoiTypesUseCase provideGetPoiTypesUseCase(PoiModule module, LocalFeatureToggleRepository featureToggleRepository, PoiTypesRepository poiTypesRepository, PoiMapperProvider poiMapperProvider) {
        // checkNotNullFromProvides throws a NullPointerException when the module returns null, so
        // a caller never receives a null use case.
        return Preconditions.checkNotNullFromProvides(module.provideGetPoiTypesUseCase(featureToggleRepository, poiTypesRepository, poiMapperProvider));
    }
}
