/*
 * Creates the SplashCacheStore from SharedPreferences and Gson through ViaRiderModule; the same
 * two input types also feed FlexityReaderConfigRepositoryFactory, and a null store throws.
 */
package via.rider;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.features.splash.usecase.cache.SplashCacheStore;

public abstract class SplashCacheStoreFactory implements Factory<SplashCacheStore> {
    public static SplashCacheStore provideSplashCacheStore(ViaRiderModule module, SharedPreferences sharedPreferences, Gson gson) {
        return Preconditions.checkNotNullFromProvides(module.provideSplashCacheStore(sharedPreferences, gson));
    }
}
