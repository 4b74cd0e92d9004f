/*
 * Provides RideStateUpdater by building it from the RideStateStore through the module's ride state
 * repository method. CurrentRideStateManagerFactory consumes this updater, and a null result
 * throws.
 */
package via.rider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.features.liveactivity.manager.RideStateStore;
import via.rider.features.liveactivity.manager.RideStateUpdater;

public abstract class LiveActivityStateFactory implements Factory<RideStateUpdater> {
    public static RideStateUpdater provideLiveActivityState(ViaRiderModule module, RideStateStore rideStateStore) {
        return Preconditions.checkNotNullFromProvides(module.provideRideStateRepository(rideStateStore));
    }
}
