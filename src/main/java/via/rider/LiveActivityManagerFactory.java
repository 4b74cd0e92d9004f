/*
 * Provides RideStateReader, the read side of ride state, by passing the RideStateStore into the
 * module's current ride state repository method. A null reader throws NullPointerException.
 */
package via.rider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.features.liveactivity.manager.RideStateReader;
import via.rider.features.liveactivity.manager.RideStateStore;

public abstract class LiveActivityManagerFactory implements Factory<RideStateReader> {
    public static RideStateReader provideLiveActivityManager(ViaRiderModule module, RideStateStore rideStateStore) {
        return Preconditions.checkNotNullFromProvides(module.provideCurrentRideStateRepository(rideStateStore));
    }
}
