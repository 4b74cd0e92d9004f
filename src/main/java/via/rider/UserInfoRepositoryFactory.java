/*
 * Supplies UserInfoRepository by passing a Context to the module. Dagger's not-null check throws
 * NullPointerException if the module returns null.
 */
package via.rider;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.repository.UserInfoRepository;

public abstract class UserInfoRepositoryFactory implements Factory<UserInfoRepository> {
    public static UserInfoRepository provideUserInfoRepository(ViaRiderModule module, Context context) {
        return Preconditions.checkNotNullFromProvides(module.provideUserInfoRepository(context));
    }
}
