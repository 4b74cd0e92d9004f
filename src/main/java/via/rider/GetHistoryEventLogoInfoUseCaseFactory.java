/*
 * Produces the history-event logo info use case by giving ViaRiderModule a
 * GetProposalOptionUseCase, so logo lookup for history events is built on the proposal-option use
 * case; null results throw.
 */
package via.rider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import via.rider.features.flexity_reader.usecase.GetProposalOptionUseCase;
import via.rider.features.history.GetHistoryEventLogoInfoUseCase;

public abstract class GetHistoryEventLogoInfoUseCaseFactory implements Factory<GetHistoryEventLogoInfoUseCase> {
    public static GetHistoryEventLogoInfoUseCase provideGetHistoryEventLogoInfoUseCase(ViaRiderModule module, GetProposalOptionUseCase getProposalOptionUseCase) {
        return Preconditions.checkNotNullFromProvides(module.provideHistoryEventLogoInfoUseCase(getProposalOptionUseCase));
    }
}
