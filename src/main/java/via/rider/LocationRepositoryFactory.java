package via.rider;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import via.rider.features.city.CityManager;
import via.rider.features.common.repository.FeatureTogglesRepository;

/**
 * The provider is named for a location repository but returns the feature toggles repository built
 * from the context and city manager.
 */
public abstract class LocationRepositoryFactory implements Factory<FeatureTogglesRepository> {
    public static FeatureTogglesRepository provideLocationRepository(ViaRiderModule module, Context context, CityManager cityManager) {
        // A null from the module fails here.
        return Preconditions.checkNotNullFromProvides(module.provideCommonRepositoryWithClient(context, cityManager));
    }
}
