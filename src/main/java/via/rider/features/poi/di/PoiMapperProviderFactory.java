/*
 * A Dagger Factory for PoiMapperProvider. get() takes a storage from its provider and hands it to
 * the module, which wraps it in a PoiTypesCacheImpl. create builds the factory from the module and
 * the provider.
 */
package via.rider.features.poi.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import via.rider.features.poi.repository.PoiMapperProvider;
import via.rider.features.poi.repository.PoiTypesStorage;

/**
 * Provides the locally kept POI types, read from the storage.
 */
public final class PoiMapperProviderFactory implements Factory<PoiMapperProvider> {
    private final PoiModule module;
    private final Provider<PoiTypesStorage> poiTypesStorageProvider;

    public PoiMapperProviderFactory(PoiModule module, Provider<PoiTypesStorage> poiTypesStorageProvider) {
        this.module = module;
        this.poiTypesStorageProvider = poiTypesStorageProvider;
    }

    @Override
    public PoiMapperProvider get() {
        // Builds a new PoiMapperProvider on every call; nothing is cached here.
        return providePoiMapperProvider(module, poiTypesStorageProvider.get());
    }

    public static PoiMapperProviderFactory create(PoiModule module, Provider<PoiTypesStorage> poiTypesStorageProvider) {
        return new PoiMapperProviderFactory(module, poiTypesStorageProvider);
    }

    public static PoiMapperProvider providePoiMapperProvider(PoiModule module, PoiTypesStorage poiTypesStorage) {
        // Throws if the module returns null, rather than passing the null on.
        return Preconditions.checkNotNullFromProvides(module.providePoiMapperProvider(poiTypesStorage));
    }
}
