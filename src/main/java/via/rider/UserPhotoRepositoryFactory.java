/*
 * Supplies a UserPhotoRepository built by ViaRiderModule from a Context; Dagger's
 * checkNotNullFromProvides throws rather than letting a null repository be injected.
 */
package via.rider;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import via.rider.repository.UserPhotoRepository;

public abstract class UserPhotoRepositoryFactory implements Factory<UserPhotoRepository> {
    public static UserPhotoRepository provideUserPhotoRepository(ViaRiderModule module, Context context) {
        return Preconditions.checkNotNullFromProvides(module.provideUserPhotoRepository(context));
    }
}
