/*
 * Builds the feature toggles cache from preferences and Gson through the module.
 */
package via.rider;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import via.rider.features.splash.usecase.cache.FeatureTogglesCache;

/**
 * Supplies the feature toggles cache that stores data in the given preferences using Gson.
 */
public abstract class FeatureTogglesCacheFactory implements Factory<FeatureTogglesCache> {
    /**
     * Preferences and Gson go to the module in that order; the result is bound as
     * FeatureTogglesCache.
     */
    public static FeatureTogglesCache provideFeatureTogglesCache(ViaRiderModule module, SharedPreferences sharedPreferences, Gson gson) {
        // A null cache from the module fails here.
        return Preconditions.checkNotNullFromProvides(module.provideFeatureTogglesCache(sharedPreferences, gson));
    }
}
