/*
 * Returns ViaRiderModule's AuthErrorRepository, which takes no inputs here; a null from the module
 * raises an exception instead of being returned.
 */
package via.rider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import via.rider.repository.AuthErrorRepository;

public abstract class AuthErrorRepositoryFactory implements Factory<AuthErrorRepository> {
    public static AuthErrorRepository provideAuthErrorRepository(ViaRiderModule module) {
        return Preconditions.checkNotNullFromProvides(module.provideAuthErrorRepository());
    }
}
