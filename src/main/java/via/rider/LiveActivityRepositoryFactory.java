/*
 * Creates the RideStateStore binding that both LiveActivityManagerFactory and
 * LiveActivityStateFactory take as input. A null store throws NullPointerException.
 */
package via.rider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.features.liveactivity.manager.RideStateStore;

public abstract class LiveActivityRepositoryFactory implements Factory<RideStateStore> {
    public static RideStateStore provideLiveActivityRepository(ViaRiderModule module) {
        return Preconditions.checkNotNullFromProvides(module.provideLiveActivityRepositoryImpl());
    }
}
