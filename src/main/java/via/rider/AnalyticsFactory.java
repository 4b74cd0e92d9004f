/*
 * Exposes the module's feature analytics as a Dagger provider of RiderAnalytics, and throws
 * NullPointerException if the module method returns null.
 */
package via.rider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.features.analytics.RiderAnalytics;

public abstract class AnalyticsFactory implements Factory<RiderAnalytics> {
    public static RiderAnalytics provideAnalytics(ViaRiderModule module) {
        return Preconditions.checkNotNullFromProvides(module.provideFeatureAnalytics());
    }
}
