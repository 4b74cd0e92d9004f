/*
 * Builds the error-monitoring setup by handing the application, credentials repository, settings
 * manager and user use case to the module's provider, then applies Dagger's null check. The user
 * use case comes from its own binding, so that binding must resolve before this one.
 */
package via.rider;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import via.rider.common.monitoring.SentrySetup;
import via.rider.common.monitoring.SetSentryUserUseCase;
import via.rider.managers.SettingsManager;
import via.rider.repository.CredentialsRepository;

/**
 * Supplies the SentrySetup that the module builds from the application, credentials, settings and
 * user use case.
 */
public abstract class SentrySetupFactory implements Factory<SentrySetup> {
    public static SentrySetup provideSentrySetup(ViaRiderModule module, Application application, CredentialsRepository credentialsRepository, SettingsManager settingsManager, SetSentryUserUseCase setSentryUserUseCase) {
        // The module method is named for a monitoring manager, but its result is used as
        // SentrySetup; a null fails.
        return Preconditions.checkNotNullFromProvides(module.provideMonitoringManager(application, credentialsRepository, settingsManager, setSentryUserUseCase));
    }
}
