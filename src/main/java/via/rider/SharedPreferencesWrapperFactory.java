/*
 * Supplies the EncryptedSharedPrefsFactory built from the Application.
 * EncryptedSharedPreferencesFactory then uses it to produce the SharedPreferences binding, and a
 * null factory throws NullPointerException.
 */
package via.rider;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.common.sharedpreferences.EncryptedSharedPrefsFactory;

public abstract class SharedPreferencesWrapperFactory implements Factory<EncryptedSharedPrefsFactory> {
    public static EncryptedSharedPrefsFactory provideSharedPreferencesWrapper(ViaRiderModule module, Application application) {
        return Preconditions.checkNotNullFromProvides(module.provideSharedPreferencesFactory(application));
    }
}
