/*
 * Returns ViaRiderModule's OriginDestinationRepository, built without arguments; a null from the
 * module throws a NullPointerException instead of being passed along.
 */
package via.rider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import via.rider.features.common.repository.OriginDestinationRepository;

public abstract class OriginDestinationRepositoryFactory implements Factory<OriginDestinationRepository> {
    public static OriginDestinationRepository provideOriginDestinationRepository(ViaRiderModule module) {
        return Preconditions.checkNotNullFromProvides(module.provideOriginDestinationRepository());
    }
}
