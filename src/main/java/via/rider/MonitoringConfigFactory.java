package via.rider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import via.rider.common.monitoring.SetSentryUserUseCase;

/**
 * The provider is named for a monitoring config but returns the Sentry user use case.
 */
public abstract class MonitoringConfigFactory implements Factory<SetSentryUserUseCase> {
    public static SetSentryUserUseCase provideMonitoringConfig(ViaRiderModule module) {
        // A null from the module fails here.
        return Preconditions.checkNotNullFromProvides(module.provideSentryUserUseCase());
    }
}
