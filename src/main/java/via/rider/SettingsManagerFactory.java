/*
 * Turns a Context into the app's SettingsManager through the module's instance provider;
 * provideRetrofit reads the server URL from the result, so this binding resolves before Retrofit
 * is built.
 */
package via.rider;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.managers.SettingsManager;

/**
 * Binds SettingsManager through the module's provideSettingsManagerInstance.
 */
public abstract class SettingsManagerFactory implements Factory<SettingsManager> {
    /**
     * Built from a Context; a null SettingsManager throws here.
     */
    public static SettingsManager provideSettingsManager(ViaRiderModule module, Context context) {
        return Preconditions.checkNotNullFromProvides(module.provideSettingsManagerInstance(context));
    }
}
