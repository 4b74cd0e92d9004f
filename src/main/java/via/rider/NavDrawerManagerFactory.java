/*
 * Exposes the module's NavDrawerManager, which needs no inputs, as a Dagger binding that throws on
 * a null result.
 */
package via.rider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.features.navigation_drawer.NavDrawerManager;

public abstract class NavDrawerManagerFactory implements Factory<NavDrawerManager> {
    public static NavDrawerManager provideNavDrawerManager(ViaRiderModule module) {
        return Preconditions.checkNotNullFromProvides(module.provideNavDrawerManager());
    }
}
