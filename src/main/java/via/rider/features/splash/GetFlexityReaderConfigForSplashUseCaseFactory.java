/*
 * Supplies a FlexityReaderConfigLoader from the FlexityReaderConfigRepository alone; unlike most
 * splash factories here it takes no SplashWorkScheduler.
 */
package via.rider.features.splash;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.features.flexity_reader.FlexityReaderConfigRepository;
import via.rider.features.splash.usecase.data.FlexityReaderConfigLoader;

public abstract class GetFlexityReaderConfigForSplashUseCaseFactory implements Factory<FlexityReaderConfigLoader> {

    public static FlexityReaderConfigLoader provideFlexityReaderConfigForSplashUseCase(FlexityReaderConfigRepository flexityReaderConfigRepository) {
        // A null loader from the provider makes this throw.
        return Preconditions.checkNotNullFromProvides(SplashUseCaseProvider.instance.provideFlexityReaderConfigUseCase(flexityReaderConfigRepository));
    }

}
