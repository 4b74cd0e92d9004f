/*
 * Wraps the FeatureTogglesCache into a LocalFeatureToggleRepository by delegating to
 * ViaRiderModule; the cache is the only input, and a null result throws through Dagger's provides
 * check.
 */
package via.rider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import via.rider.features.splash.usecase.cache.FeatureTogglesCache;
import via.rider.repository.LocalFeatureToggleRepository;

public abstract class LocalFeatureToggleRepositoryFactory implements Factory<LocalFeatureToggleRepository> {
    public static LocalFeatureToggleRepository provideLocalFeatureToggleRepository(ViaRiderModule module, FeatureTogglesCache cache) {
        return Preconditions.checkNotNullFromProvides(module.provideLocalFeatureToggleRepository(cache));
    }
}
