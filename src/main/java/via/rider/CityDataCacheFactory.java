/*
 * Builds the city data cache from preferences, Gson and a context through the module.
 */
package via.rider;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.features.splash.usecase.cache.CityDataCache;

/**
 * Bound as CityDataCache, so injecting that type gets whatever the module returns.
 */
public abstract class CityDataCacheFactory implements Factory<CityDataCache> {
  public static CityDataCache provideCityDataCache(ViaRiderModule instance, SharedPreferences param, Gson param1,
      Context param2) {
    // Arguments are passed in order: preferences, Gson, context. A null cache is rejected.
    return Preconditions.checkNotNullFromProvides(instance.provideCityDataCache(param, param1, param2));
  }
}
