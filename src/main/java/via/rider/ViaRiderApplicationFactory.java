/*
 * Turns the given Application into the ViaRiderApplication binding through ViaRiderModule; a null
 * module result throws instead of being returned.
 */
package via.rider;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class ViaRiderApplicationFactory implements Factory<ViaRiderApplication> {
    public static ViaRiderApplication provideViaRiderApplication(ViaRiderModule module, Application application) {
        return Preconditions.checkNotNullFromProvides(module.provideViaRiderApplication(application));
    }
}
