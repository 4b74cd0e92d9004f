/*
 * Supplies the reader's SharedPreferences by handing the encrypted preferences factory to the
 * module.
 */
package via.rider;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import via.rider.common.sharedpreferences.EncryptedSharedPrefsFactory;

/**
 * Supplies the SharedPreferences that the module builds for the Flexity reader from the encrypted
 * preferences factory.
 */
public abstract class FlexityReaderPreferencesFactory implements Factory<SharedPreferences> {
    /**
     * The factory is passed unchanged; how the preferences are opened and encrypted is decided in
     * the module.
     */
    public static SharedPreferences provideFlexityReaderPreferences(ViaRiderModule module, EncryptedSharedPrefsFactory encryptedSharedPrefsFactory) {
        // A null from the module fails here.
        return Preconditions.checkNotNullFromProvides(module.provideFlexityReaderPreferences(encryptedSharedPrefsFactory));
    }
}
