/*
 * Supplies the LogOutUseCase for dependency injection from the account module, using a Context and
 * the polygons state holder. The result goes through Preconditions.checkNotNullFromProvides, like
 * the other account factories.
 */
package via.rider.account;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.account.use_case.LogOutUseCase;
import via.rider.features.service_area.repo.polygons.PolygonsStateHolder;

public abstract class LogOutUseCaseFactory implements Factory<LogOutUseCase> {
    public static LogOutUseCase provideLogOutUseCase(AccountModule instance, Context context, PolygonsStateHolder polygonsStateHolder) {
        // The value is returned through Preconditions.checkNotNullFromProvides, like the other account factories.
        return Preconditions.checkNotNullFromProvides(instance.provideLogOutUseCase(context, polygonsStateHolder));
    }
}
