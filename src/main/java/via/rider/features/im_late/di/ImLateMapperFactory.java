/*
 * Supplies the ImLateProposalMapper from the providers module. It passes in the local feature
 * toggle repository and the ride state reader.
 */
package via.rider.features.im_late.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.features.im_late.mapper.ImLateProposalMapper;
import via.rider.features.liveactivity.manager.RideStateReader;
import via.rider.repository.LocalFeatureToggleRepository;

public abstract class ImLateMapperFactory implements Factory<ImLateProposalMapper> {
  public static ImLateProposalMapper provideImLateProposalMapper(ImLateProvidersModule instance,
      LocalFeatureToggleRepository featureToggleRepository,
      RideStateReader rideStateReader) {
    // The public method is named provideImLateProposalMapper, but it calls the module's
    // provideImLateMapper. Search for both names when tracing this binding.
    return Preconditions.checkNotNullFromProvides(instance.provideImLateMapper(featureToggleRepository, rideStateReader));
  }
}
