package via.rider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.features.liveactivity.manager.CurrentRideStateManager;
import via.rider.features.liveactivity.manager.RideStateUpdater;
import via.rider.managers.HeartBeatPoller;

/**
 * Dagger factory for CurrentRideStateManager, which combines the ride state updater with the
 * heartbeat poller.
 */
public abstract class CurrentRideStateManagerFactory implements Factory<CurrentRideStateManager> {
    /**
     * The poller comes through HeartBeatManagerFactory's binding and the updater through
     * LiveActivityStateFactory's. A null manager throws here.
     */
    public static CurrentRideStateManager provideCurrentRideStateManager(ViaRiderModule module, RideStateUpdater rideStateUpdater, HeartBeatPoller heartBeatPoller) {
        return Preconditions.checkNotNullFromProvides(module.provideCurrentRideStateManager(rideStateUpdater, heartBeatPoller));
    }
}
