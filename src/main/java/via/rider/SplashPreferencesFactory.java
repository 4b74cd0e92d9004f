/*
 * Gives the graph the splash screen's SharedPreferences, which the module creates from the
 * injected Context, after Dagger's provides null check; no reference is kept here, so each call
 * asks the module again.
 */
package via.rider;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Binds SharedPreferences to the module's provideSplashPreferences result, built from a Context.
 */
public abstract class SplashPreferencesFactory implements Factory<SharedPreferences> {
    /**
     * A null preferences instance throws here; the encrypted variant comes from a separate
     * factory.
     */
    public static SharedPreferences provideSplashPreferences(ViaRiderModule module, Context context) {
        return Preconditions.checkNotNullFromProvides(module.provideSplashPreferences(context));
    }
}
