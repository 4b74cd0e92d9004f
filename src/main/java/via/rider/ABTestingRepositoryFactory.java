/*
 * Builds an ABTestingRepository from a Context by delegating to ViaRiderModule; Dagger's
 * checkNotNullFromProvides throws a NullPointerException rather than handing back a null result.
 */
package via.rider;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import via.rider.repository.ABTestingRepository;

public abstract class ABTestingRepositoryFactory implements Factory<ABTestingRepository> {
    public static ABTestingRepository provideABTestingRepository(ViaRiderModule module, Context context) {
        return Preconditions.checkNotNullFromProvides(module.provideABTestingRepository(context));
    }
}
