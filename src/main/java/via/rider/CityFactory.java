/*
 * Builds the CityManager binding from the module and hands it the city data cache. Dagger's
 * not-null check makes a null return fail at once.
 */
package via.rider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.features.city.CityManager;
import via.rider.features.splash.usecase.cache.CityDataCache;

public abstract class CityFactory implements Factory<CityManager> {
    public static CityManager provideCity(ViaRiderModule module, CityDataCache cityDataCache) {
        return Preconditions.checkNotNullFromProvides(module.provideCityManager(cityDataCache));
    }
}
