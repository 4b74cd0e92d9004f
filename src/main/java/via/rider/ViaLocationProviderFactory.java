package via.rider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import via.rider.util.ViaLocationProvider2;

/**
 * Supplies ViaLocationProvider2 from the module's location provider.
 */
public abstract class ViaLocationProviderFactory implements Factory<ViaLocationProvider2> {
    public static ViaLocationProvider2 provideViaLocationProvider(ViaRiderModule module) {
        // A null from the module fails here.
        return Preconditions.checkNotNullFromProvides(module.provideViaLocationProvider());
    }
}
