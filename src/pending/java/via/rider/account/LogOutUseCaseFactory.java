package via.rider.account;

import android.content.Context;

import dagger.internal.e;
import dagger.internal.i;

import via.rider.account.use_case.LogOutUseCase;
import via.rider.features.service_area.repo.polygons.PolygonsStateHolder;

/**
 * Dagger factory for the log-out use case; it forwards the context and polygon state holder to the
 * module.
 */
public final class LogOutUseCaseFactory implements e<LogOutUseCase> {
    public static LogOutUseCase provideLogOutUseCase(AccountModule instance, Context context, PolygonsStateHolder polygonsStateHolder) {
        // The value is returned through i.d, like the other account factories.
        return i.d(instance.provideLogOutUseCase(context, polygonsStateHolder));
    }
}
