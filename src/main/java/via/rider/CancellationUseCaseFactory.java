/*
 * Supplies the cancellation use case to Dagger by passing the local rider configuration repository
 * into the module's provider method. A null result raises NullPointerException before any consumer
 * receives it.
 */
package via.rider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.features.cancellation.use_case.CancellationUseCase;
import via.rider.repository.LocalRiderConfigurationRepository;

public abstract class CancellationUseCaseFactory implements Factory<CancellationUseCase> {
    public static CancellationUseCase provideCancellationUseCase(ViaRiderModule module, LocalRiderConfigurationRepository localRiderConfigurationRepository) {
        return Preconditions.checkNotNullFromProvides(module.provideCancellationUseCase(localRiderConfigurationRepository));
    }
}
