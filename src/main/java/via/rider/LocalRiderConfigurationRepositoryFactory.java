/*
 * Supplies LocalRiderConfigurationRepository, built from the Application. The cancellation and
 * login factories take this repository, and the application object also receives it through member
 * injection. A null return throws.
 */
package via.rider;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.repository.LocalRiderConfigurationRepository;

public abstract class LocalRiderConfigurationRepositoryFactory implements Factory<LocalRiderConfigurationRepository> {
    public static LocalRiderConfigurationRepository provideLocalRiderConfigurationRepository(ViaRiderModule module, Application application) {
        return Preconditions.checkNotNullFromProvides(module.provideLocalRiderConfigurationRepository(application));
    }
}
