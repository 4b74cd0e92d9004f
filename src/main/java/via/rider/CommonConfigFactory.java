/*
 * Builds the person name formatter from resources and the local rider configuration through the
 * module.
 */
package via.rider;

import android.content.res.Resources;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import via.rider.common.PersonNameFormatter;
import via.rider.repository.LocalRiderConfigurationRepository;

/**
 * Returns the PersonNameFormatter (the module's provideCommonConfig) built from
 * resources and the local rider config.
 */
public abstract class CommonConfigFactory implements Factory<PersonNameFormatter> {
    /**
     * The module method is named provideCommonConfig, though it returns a PersonNameFormatter;
     * resources and the configuration repository go in that order.
     */
    public static PersonNameFormatter provideCommonConfig(ViaRiderModule module, Resources resources, LocalRiderConfigurationRepository localRiderConfigurationRepository) {
        // A null from the module fails here.
        return Preconditions.checkNotNullFromProvides(module.provideCommonConfig(resources, localRiderConfigurationRepository));
    }
}
