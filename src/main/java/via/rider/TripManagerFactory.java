package via.rider;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.managers.SettingsManager;

/**
 * Binds SettingsManager through provideSettingsManager, although the factory and method names say
 * trip manager.
 */
public abstract class TripManagerFactory implements Factory<SettingsManager> {
    /**
     * Built from a Context; a null SettingsManager throws here.
     */
    public static SettingsManager provideTripManager(ViaRiderModule module, Context context) {
        return Preconditions.checkNotNullFromProvides(module.provideSettingsManagerInstance(context));
    }
}
