/*
 * Hands out whatever PermissionsHelper the module builds, after Dagger's null check; this factory
 * keeps no instance, so each call asks the module again.
 */
package via.rider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import via.rider.util.PermissionsHelper;

/**
 * Returns the module's permissions helper.
 */
public abstract class PermissionsHelperFactory implements Factory<PermissionsHelper> {
    public static PermissionsHelper providePermissionsHelper(ViaRiderModule module) {
        // A null from the module fails here.
        return Preconditions.checkNotNullFromProvides(module.providePermissionsHelper());
    }
}
