/*
 * Turns the module's connectivity manager method into a Dagger binding that is fed a Context. A
 * null manager throws NullPointerException when it is provided.
 */
package via.rider;

import android.content.Context;
import android.net.ConnectivityManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class ConnectivityManagerFactory implements Factory<ConnectivityManager> {
    public static ConnectivityManager provideConnectivityManager(ViaRiderModule module, Context context) {
        return Preconditions.checkNotNullFromProvides(module.provideConnectivityManager(context));
    }
}
