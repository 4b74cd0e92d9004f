/*
 * Provides ShareConfigurationRepository from the module using a Context. The not-null check makes
 * a module that returns null fail here with NullPointerException rather than later.
 */
package via.rider;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.repository.ShareConfigurationRepository;

public abstract class ShareConfigurationRepositoryFactory implements Factory<ShareConfigurationRepository> {
    public static ShareConfigurationRepository provideShareConfigurationRepository(ViaRiderModule module, Context context) {
        return Preconditions.checkNotNullFromProvides(module.provideShareConfigurationRepository(context));
    }
}
