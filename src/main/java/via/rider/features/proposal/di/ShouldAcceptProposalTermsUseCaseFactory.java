/*
 * Dagger factory for the terms-acceptance check: get() reads the config repository and account
 * manager from their providers and has ProposalModule assemble the use case, wrapping the
 * repository in a new GetProposalOptionUseCase. Each call builds a separate use case.
 */
package via.rider.features.proposal.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import via.rider.account.data_manager.AccountManager;
import via.rider.features.flexity_reader.FlexityReaderConfigRepository;
import via.rider.features.proposal_terms_and_conditions.usecase.ShouldAcceptProposalTermsAndConditionsUseCase;

/**
 * Provides the check for outside providers' terms before booking.
 */
public final class ShouldAcceptProposalTermsUseCaseFactory implements Factory<ShouldAcceptProposalTermsAndConditionsUseCase> {
    private final ProposalModule module;
    /**
     * Provider fields defer looking up the repository and account manager until a use case is
     * requested.
     */
    private final Provider<FlexityReaderConfigRepository> flexityReaderConfigRepositoryProvider;
    private final Provider<AccountManager> accountManagerProvider;

    public ShouldAcceptProposalTermsUseCaseFactory(ProposalModule module, Provider<FlexityReaderConfigRepository> flexityReaderConfigRepositoryProvider, Provider<AccountManager> accountManagerProvider) {
        this.module = module;
        this.flexityReaderConfigRepositoryProvider = flexityReaderConfigRepositoryProvider;
        this.accountManagerProvider = accountManagerProvider;
    }

    @Override
    public ShouldAcceptProposalTermsAndConditionsUseCase get() {
        // Both providers are read on every call, so each use case is built on the instances they
        // yield at that moment.
        return provideShouldAcceptProposalTermsAndConditionsUseCase(module, flexityReaderConfigRepositoryProvider.get(), accountManagerProvider.get());
    }

    public static ShouldAcceptProposalTermsUseCaseFactory create(ProposalModule module, Provider<FlexityReaderConfigRepository> flexityReaderConfigRepositoryProvider, Provider<AccountManager> accountManagerProvider) {
        // Static equivalent of the constructor.
        return new ShouldAcceptProposalTermsUseCaseFactory(module, flexityReaderConfigRepositoryProvider, accountManagerProvider);
    }

    public static ShouldAcceptProposalTermsAndConditionsUseCase provideShouldAcceptProposalTermsAndConditionsUseCase(ProposalModule module, FlexityReaderConfigRepository flexityReaderConfigRepository, AccountManager accountManager) {
        // checkNotNullFromProvides throws NullPointerException if the module returns null.
        return Preconditions.checkNotNullFromProvides(module.provideShouldAcceptProposalTermsAndConditionsUseCase(flexityReaderConfigRepository, accountManager));
    }
}
