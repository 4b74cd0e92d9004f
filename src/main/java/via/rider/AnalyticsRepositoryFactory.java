/*
 * Delegates creation of the AnalyticsRepository to ViaRiderModule with the given Context; a null
 * from the module fails at once in checkNotNullFromProvides instead of spreading.
 */
package via.rider;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import via.rider.repository.AnalyticsRepository;

public abstract class AnalyticsRepositoryFactory implements Factory<AnalyticsRepository> {
    public static AnalyticsRepository provideAnalyticsRepository(ViaRiderModule module, Context context) {
        return Preconditions.checkNotNullFromProvides(module.provideAnalyticsRepository(context));
    }
}
