package via.rider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.managers.PlusOneTypeManager;

/**
 * Binds PlusOneTypeManager to the module's provideSettingsManagerInstance result, whatever the
 * factory and method names say.
 */
public abstract class ReservationManagerFactory implements Factory<PlusOneTypeManager> {
    /**
     * Takes no dependencies; a null manager from the module throws here.
     */
    public static PlusOneTypeManager provideReservationManager(ViaRiderModule module) {
        return Preconditions.checkNotNullFromProvides(module.providePlusOneTypeManager());
    }
}
