/*
 * Builds the client info provider from a context through the module, rejecting a null.
 */
package via.rider;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.util.ClientInfoProvider;

/**
 * Dagger factory for ClientInfoProvider; the module method it calls is named provideClientUtil.
 */
public abstract class ClientInfoProviderFactory implements Factory<ClientInfoProvider> {
    /**
     * A null provider from the module throws here, not later at first use.
     */
    public static ClientInfoProvider provideClientInfoProvider(ViaRiderModule module, Context context) {
        // Each call asks the module again; nothing in this class shares one provider between
        // calls.
        return Preconditions.checkNotNullFromProvides(module.provideClientUtil(context));
    }
}
