/*
 * The static method takes no input beyond the module, and a null provider from the module throws a
 * NullPointerException rather than being returned.
 */
package via.rider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import via.rider.util.ViaLocationProvider;

/**
 * Supplies ViaLocationProvider from the module's location provider.
 */
public abstract class ViaLocationProviderFactory implements Factory<ViaLocationProvider> {
    public static ViaLocationProvider provideViaLocationProvider(ViaRiderModule module) {
        return Preconditions.checkNotNullFromProvides(module.provideViaLocationProvider());
    }
}
