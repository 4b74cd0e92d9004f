/*
 * Exposes the module's LoginEmailRepository, constructed from a Context, as a Dagger provider. A
 * null repository fails provision with NullPointerException.
 */
package via.rider;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.repository.LoginEmailRepository;

public abstract class LoginEmailRepositoryFactory implements Factory<LoginEmailRepository> {
    public static LoginEmailRepository provideLoginEmailRepository(ViaRiderModule module, Context context) {
        return Preconditions.checkNotNullFromProvides(module.provideLoginEmailRepository(context));
    }
}
