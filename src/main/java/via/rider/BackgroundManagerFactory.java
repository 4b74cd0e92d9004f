/*
 * Hands out the module's AppForegroundManager through a factory named for a background manager; no
 * arguments are passed, and a null result throws rather than being returned.
 */
package via.rider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import via.rider.background.manager.AppForegroundManager;

public abstract class BackgroundManagerFactory implements Factory<AppForegroundManager> {
    public static AppForegroundManager provideBackgroundManager(ViaRiderModule module) {
        return Preconditions.checkNotNullFromProvides(module.provideBackgroundManager());
    }
}
