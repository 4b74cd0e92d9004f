/*
 * Supplies RideRepository by passing a Context to the module. Dagger's provision check turns a
 * null return into a NullPointerException.
 */
package via.rider;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.repository.RideRepository;

public abstract class RideRepositoryFactory implements Factory<RideRepository> {
    public static RideRepository provideRideRepository(ViaRiderModule module, Context context) {
        return Preconditions.checkNotNullFromProvides(module.provideRideRepository(context));
    }
}
