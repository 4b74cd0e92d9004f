/*
 * Supplies the module's use case for setting the monitoring user; the monitoring setup factory
 * takes this type as an input, so this binding resolves before that one.
 */
package via.rider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import via.rider.common.monitoring.SetSentryUserUseCase;

/**
 * Returns the module's Sentry user use case.
 */
public abstract class SentryUserUseCaseFactory implements Factory<SetSentryUserUseCase> {
    public static SetSentryUserUseCase provideSentryUserUseCase(ViaRiderModule module) {
        // A null from the module fails here.
        return Preconditions.checkNotNullFromProvides(module.provideSentryUserUseCase());
    }
}
