/*
 * Builds the feature-toggle use case on top of FlexityReaderConfigRepository, the type that
 * FlexityReaderConfigRepositoryFactory supplies.
 */
package via.rider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import via.rider.features.flexity_reader.FlexityReaderConfigRepository;
import via.rider.features.flexity_reader.usecase.GetGrowthBookFeatureToggleUseCase;

public abstract class GetGrowthBookFeatureToggleUseCaseFactory implements Factory<GetGrowthBookFeatureToggleUseCase> {
    public static GetGrowthBookFeatureToggleUseCase provideGetGrowthBookFeatureToggleUseCase(ViaRiderModule module, FlexityReaderConfigRepository flexityReaderConfigRepository) {
        // Only the config repository is forwarded to the module; a null return throws instead of
        // reaching the caller.
        return Preconditions.checkNotNullFromProvides(module.provideGrowthBookFeatureToggleUseCase(flexityReaderConfigRepository));
    }
}
