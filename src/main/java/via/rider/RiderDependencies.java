/*
 * Lets objects built outside Hilt injection reach singleton bindings: getInstance asks Hilt for
 * this entry point on the application instance, and callers then read the ride state reader from
 * it.
 */
package via.rider;

import dagger.hilt.EntryPoint;
import dagger.hilt.EntryPoints;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

import via.rider.features.liveactivity.manager.RideStateReader;

/**
 * Entry point for the state machine's event handlers, which are created outside injection.
 */
@EntryPoint
@InstallIn(SingletonComponent.class)
public interface RiderDependencies {

    /**
     * The current ride state, read by the handlers to decide what a new event may do.
     */
    RideStateReader getServiceAreaRepository();

    /**
     * The dependencies of the running application. The application must have been created.
     */
    static RiderDependencies getInstance() {
        // Looks the entry point up again on each call instead of caching it.
        return EntryPoints.get(ViaRiderApplication.getInstance(), RiderDependencies.class);
    }
}
