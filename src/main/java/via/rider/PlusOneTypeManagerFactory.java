/*
 * The component calls this static method to get the PlusOneTypeManager: it forwards to the module
 * and passes the result through Dagger's provides null check, keeping no instance.
 */
package via.rider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.managers.PlusOneTypeManager;

/**
 * Binds PlusOneTypeManager to the module's providePlusOneTypeManager result.
 */
public abstract class PlusOneTypeManagerFactory implements Factory<PlusOneTypeManager> {
    /**
     * Takes no dependencies; a null manager from the module throws here.
     */
    public static PlusOneTypeManager providePlusOneTypeManager(ViaRiderModule module) {
        return Preconditions.checkNotNullFromProvides(module.providePlusOneTypeManager());
    }
}
