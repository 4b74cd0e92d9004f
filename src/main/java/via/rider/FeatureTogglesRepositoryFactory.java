/*
 * Builds the feature toggles repository from a context and the city manager.
 */
package via.rider;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import via.rider.features.city.CityManager;
import via.rider.features.common.repository.FeatureTogglesRepository;

/**
 * Returns the feature toggles repository (the module's provideCommonRepositoryWithClient) built
 * from the context and city manager.
 */
public abstract class FeatureTogglesRepositoryFactory implements Factory<FeatureTogglesRepository> {
    /**
     * The module method is named provideCommonRepositoryWithClient; its result is bound here as
     * FeatureTogglesRepository, so both ends must stay in step when either changes.
     */
    public static FeatureTogglesRepository provideFeatureTogglesRepository(ViaRiderModule module, Context context, CityManager cityManager) {
        // A null from the module fails here.
        return Preconditions.checkNotNullFromProvides(module.provideCommonRepositoryWithClient(context, cityManager));
    }
}
