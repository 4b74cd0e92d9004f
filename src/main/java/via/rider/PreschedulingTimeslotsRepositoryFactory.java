/*
 * Hands back the module's PreschedulingTimeslotsRepository, which takes no inputs at this level;
 * Dagger's check turns a null module result into an immediate exception.
 */
package via.rider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import via.rider.repository.PreschedulingTimeslotsRepository;

public abstract class PreschedulingTimeslotsRepositoryFactory implements Factory<PreschedulingTimeslotsRepository> {
    public static PreschedulingTimeslotsRepository providePreschedulingTimeslotsRepository(ViaRiderModule module) {
        return Preconditions.checkNotNullFromProvides(module.providePreschedulingTimeslotsRepository());
    }
}
