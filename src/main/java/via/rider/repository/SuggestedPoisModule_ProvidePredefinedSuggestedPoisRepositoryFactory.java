package via.rider.repository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for the predefined suggested POIs repository of {@link SuggestedPoisModule}.
 */
public final class SuggestedPoisModule_ProvidePredefinedSuggestedPoisRepositoryFactory implements Factory<PredefinedSuggestedPoisRepository> {

    private final SuggestedPoisModule module;

    public SuggestedPoisModule_ProvidePredefinedSuggestedPoisRepositoryFactory(SuggestedPoisModule module) {
        this.module = module;
    }

    @Override
    public PredefinedSuggestedPoisRepository get() {
        return providePredefinedSuggestedPoisRepository(module);
    }

    public static PredefinedSuggestedPoisRepository providePredefinedSuggestedPoisRepository(SuggestedPoisModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.providePredefinedSuggestedPoisRepository());
    }
}
