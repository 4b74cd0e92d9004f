package via.rider;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import via.rider.analytics.AnalyticsTracker;

/**
 * Supplies the analytics tracker that the module builds as its analytics client.
 */
public abstract class AnalyticsTrackerFactory2 implements Factory<AnalyticsTracker> {
    public static AnalyticsTracker provideAnalyticsTracker(ViaRiderModule module, Context context) {
        // A null from the module fails here.
        return Preconditions.checkNotNullFromProvides(module.provideAnalyticsClient(context));
    }
}
