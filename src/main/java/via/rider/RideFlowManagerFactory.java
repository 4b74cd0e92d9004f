/*
 * Provides RideFlowManager through the module's provideSessionManager method, which takes no
 * inputs. A null result throws NullPointerException.
 */
package via.rider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.managers.RideFlowManager;

public abstract class RideFlowManagerFactory implements Factory<RideFlowManager> {
    public static RideFlowManager provideRideFlowManager(ViaRiderModule module) {
        return Preconditions.checkNotNullFromProvides(module.provideSessionManager());
    }
}
