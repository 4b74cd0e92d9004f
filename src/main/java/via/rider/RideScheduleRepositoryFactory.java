/*
 * Provides RideScheduleRepository from the module without any dependencies. A null repository
 * raises NullPointerException during provision instead of being injected.
 */
package via.rider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.repository.RideScheduleRepository;

public abstract class RideScheduleRepositoryFactory implements Factory<RideScheduleRepository> {
    public static RideScheduleRepository provideRideScheduleRepository(ViaRiderModule module) {
        return Preconditions.checkNotNullFromProvides(module.provideRideScheduleRepository());
    }
}
