/*
 * Obtains a RideDetailsRepository for the given Context from ViaRiderModule and returns it once
 * Dagger's provides check confirms it is not null, throwing otherwise.
 */
package via.rider;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import via.rider.repository.RideDetailsRepository;

public abstract class RideDetailsRepositoryFactory implements Factory<RideDetailsRepository> {
    public static RideDetailsRepository provideRideDetailsRepository(ViaRiderModule module, Context context) {
        return Preconditions.checkNotNullFromProvides(module.provideRideDetailsRepository(context));
    }
}
