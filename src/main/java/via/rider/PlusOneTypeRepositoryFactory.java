/*
 * Asks ViaRiderModule for a PlusOneTypeRepository tied to the given Context and returns it after
 * Dagger verifies that the module did not return null.
 */
package via.rider;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import via.rider.repository.PlusOneTypeRepository;

public abstract class PlusOneTypeRepositoryFactory implements Factory<PlusOneTypeRepository> {
    public static PlusOneTypeRepository providePlusOneTypeRepository(ViaRiderModule module, Context context) {
        return Preconditions.checkNotNullFromProvides(module.providePlusOneTypeRepository(context));
    }
}
