/*
 * Builds the analytics tracker by handing the context to the module's provideAnalyticsClient and
 * refusing a null result.
 */
package via.rider;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import via.rider.analytics.AnalyticsTracker;

/**
 * Supplies the analytics tracker that the module builds as its analytics client.
 */
public abstract class AnalyticsClientFactory implements Factory<AnalyticsTracker> {
    /**
     * Stateless: every call asks the module again, so any reuse lies outside this class.
     */
    public static AnalyticsTracker provideAnalyticsClient(ViaRiderModule module, Context context) {
        // A null from the module fails here.
        return Preconditions.checkNotNullFromProvides(module.provideAnalyticsClient(context));
    }
}
