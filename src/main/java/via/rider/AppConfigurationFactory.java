package via.rider;

import android.content.res.Resources;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import via.rider.common.PersonNameFormatter;
import via.rider.repository.LocalRiderConfigurationRepository;

/**
 * The provider is named for app configuration but returns the PersonNameFormatter built from
 * resources and the local rider config.
 */
public abstract class AppConfigurationFactory implements Factory<PersonNameFormatter> {
    public static PersonNameFormatter provideAppConfiguration(ViaRiderModule module, Resources resources, LocalRiderConfigurationRepository localRiderConfigurationRepository) {
        // A null from the module fails here.
        return Preconditions.checkNotNullFromProvides(module.provideCommonConfig(resources, localRiderConfigurationRepository));
    }
}
