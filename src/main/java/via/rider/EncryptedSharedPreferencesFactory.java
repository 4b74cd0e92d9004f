/*
 * Provides the SharedPreferences binding by asking the module for its encrypted splash
 * preferences. These are built through the EncryptedSharedPrefsFactory that
 * SharedPreferencesWrapperFactory supplies from the Application, and a null result throws.
 */
package via.rider;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.common.sharedpreferences.EncryptedSharedPrefsFactory;

public abstract class EncryptedSharedPreferencesFactory implements Factory<SharedPreferences> {
    public static SharedPreferences provideEncryptedSharedPreferences(ViaRiderModule module, EncryptedSharedPrefsFactory encryptedSharedPrefsFactory) {
        return Preconditions.checkNotNullFromProvides(module.provideEncryptedSplashPreferences(encryptedSharedPrefsFactory));
    }
}
