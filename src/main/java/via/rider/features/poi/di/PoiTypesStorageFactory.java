/*
 * A Dagger Factory for PoiTypesStorage. get() takes SharedPreferences and Gson from their
 * providers and passes both to the module, which builds the storage from them. create is the
 * static way to build the factory.
 */
package via.rider.features.poi.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import android.content.SharedPreferences;
import com.google.gson.Gson;
import via.rider.features.poi.repository.PoiTypesStorage;

/**
 * Provides the POI type storage, kept in the given preferences.
 */
public final class PoiTypesStorageFactory implements Factory<PoiTypesStorage> {
    private final PoiModule module;
    private final Provider<SharedPreferences> sharedPreferencesProvider;
    private final Provider<Gson> gsonProvider;

    public PoiTypesStorageFactory(PoiModule module, Provider<SharedPreferences> sharedPreferencesProvider, Provider<Gson> gsonProvider) {
        this.module = module;
        this.sharedPreferencesProvider = sharedPreferencesProvider;
        this.gsonProvider = gsonProvider;
    }

    @Override
    public PoiTypesStorage get() {
        // Both providers are asked on every call, and a new storage is built each time.
        return providePoiTypesStorage(module, sharedPreferencesProvider.get(), gsonProvider.get());
    }

    public static PoiTypesStorageFactory create(PoiModule module, Provider<SharedPreferences> sharedPreferencesProvider, Provider<Gson> gsonProvider) {
        return new PoiTypesStorageFactory(module, sharedPreferencesProvider, gsonProvider);
    }

    public static PoiTypesStorage providePoiTypesStorage(PoiModule module, SharedPreferences sharedPreferences, Gson gson) {
        // checkNotNullFromProvides turns a null from the module into an exception.
        return Preconditions.checkNotNullFromProvides(module.providePoiTypesStorage(sharedPreferences, gson));
    }
}
