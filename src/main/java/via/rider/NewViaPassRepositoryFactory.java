/*
 * Supplies NewViaPassRepository from the module, built with a Context. A null return is rejected
 * with NullPointerException before any consumer sees it.
 */
package via.rider;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.repository.NewViaPassRepository;

public abstract class NewViaPassRepositoryFactory implements Factory<NewViaPassRepository> {
    public static NewViaPassRepository provideNewViaPassRepository(ViaRiderModule module, Context context) {
        return Preconditions.checkNotNullFromProvides(module.provideNewViaPassRepository(context));
    }
}
