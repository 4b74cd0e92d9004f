/*
 * Supplies GetProposalOptionUseCase to Dagger by handing the FlexityReaderConfigRepository to
 * ViaRiderModule's provider method; a null result makes checkNotNullFromProvides throw instead of
 * being injected.
 */
package via.rider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.features.flexity_reader.FlexityReaderConfigRepository;
import via.rider.features.flexity_reader.usecase.GetProposalOptionUseCase;

public abstract class ProposalOptionUseCaseFactory implements Factory<GetProposalOptionUseCase> {
  public static GetProposalOptionUseCase provideProposalOptionUseCase(ViaRiderModule instance,
      FlexityReaderConfigRepository param) {
    return Preconditions.checkNotNullFromProvides(instance.provideGetProposalOptionUseCase(param));
  }
}
