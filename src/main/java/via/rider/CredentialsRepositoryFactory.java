/*
 * Provides the CredentialsRepository that the module builds from a Context. The login, support URL
 * and WhoAmIPostInterceptor factories here take this repository as input.
 */
package via.rider;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.repository.CredentialsRepository;

public abstract class CredentialsRepositoryFactory implements Factory<CredentialsRepository> {
    public static CredentialsRepository provideCredentialsRepository(ViaRiderModule module, Context context) {
        return Preconditions.checkNotNullFromProvides(module.provideCredentialsRepository(context));
    }
}
