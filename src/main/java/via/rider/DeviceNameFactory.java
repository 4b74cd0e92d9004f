/*
 * Returns the device name string that the module builds from the client info provider.
 */
package via.rider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.util.ClientInfoProvider;

/**
 * Binds a plain String to the module's device name, which is derived from ClientInfoProvider.
 */
public abstract class DeviceNameFactory implements Factory<String> {
    /**
     * Any other unqualified String binding would clash with this one. A null name throws here.
     */
    public static String provideDeviceName(ViaRiderModule module, ClientInfoProvider clientInfoProvider) {
        // Each call asks the module again with the same provider.
        return Preconditions.checkNotNullFromProvides(module.provideDeviceName(clientInfoProvider));
    }
}
