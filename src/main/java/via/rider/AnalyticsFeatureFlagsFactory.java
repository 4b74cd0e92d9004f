/*
 * Supplies the single analytics log manager by calling the module's provideAnalyticsFeatureFlags,
 * whose name differs from the bound type.
 */
package via.rider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.analytics.SingleAnalyticsLogManager;

/**
 * Binds SingleAnalyticsLogManager through the module's provideAnalyticsFeatureFlags.
 */
public abstract class AnalyticsFeatureFlagsFactory implements Factory<SingleAnalyticsLogManager> {
    /**
     * Takes no dependencies; a null log manager fails at this binding.
     */
    public static SingleAnalyticsLogManager provideAnalyticsFeatureFlags(ViaRiderModule module) {
        // Every call asks the module again; nothing is cached in this class.
        return Preconditions.checkNotNullFromProvides(module.provideAnalyticsFeatureFlags());
    }
}
