/*
 * Provides MainActionsRepository by calling the module with a Context. Dagger's not-null check
 * throws NullPointerException if the module returns null.
 */
package via.rider;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.repository.MainActionsRepository;

public abstract class MainActionsRepositoryFactory implements Factory<MainActionsRepository> {
    public static MainActionsRepository provideMainActionsRepository(ViaRiderModule module, Context context) {
        return Preconditions.checkNotNullFromProvides(module.provideMainActionsRepository(context));
    }
}
