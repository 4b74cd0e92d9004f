/*
 * Supplies the AuthenticationClient binding from a Context and a SettingsManager.
 */
package via.rider;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import via.rider.features.authentication.AuthenticationClient;
import via.rider.managers.SettingsManager;

public abstract class AuthenticationFactory implements Factory<AuthenticationClient> {
    public static AuthenticationClient provideAuthentication(ViaRiderModule module, Context context, SettingsManager settingsManager) {
        // The module's provideRecaptchaAuthenticationClient builds the client, and it is returned
        // as a plain AuthenticationClient after the non-null check.
        return Preconditions.checkNotNullFromProvides(module.provideRecaptchaAuthenticationClient(context, settingsManager));
    }
}
