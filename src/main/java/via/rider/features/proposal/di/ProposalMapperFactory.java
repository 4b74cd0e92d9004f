/*
 * Dagger factory for ProposalMapper: get() takes the option use case from its provider and hands
 * it to ProposalModule, which builds a new mapper on each call.
 */
package via.rider.features.proposal.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import via.rider.features.flexity_reader.usecase.GetProposalOptionUseCase;
import via.rider.features.proposal.mapper.ProposalMapper;

/**
 * Provides the proposal mapper.
 */
public final class ProposalMapperFactory implements Factory<ProposalMapper> {
    private final ProposalModule module;
    /**
     * Held as a provider rather than a value, so the use case is resolved only when a mapper is
     * requested.
     */
    private final Provider<GetProposalOptionUseCase> getProposalOptionUseCaseProvider;

    public ProposalMapperFactory(ProposalModule module, Provider<GetProposalOptionUseCase> getProposalOptionUseCaseProvider) {
        this.module = module;
        this.getProposalOptionUseCaseProvider = getProposalOptionUseCaseProvider;
    }

    @Override
    public ProposalMapper get() {
        // The provider is read on each get(), so each mapper gets whatever instance that provider
        // yields at that moment.
        return provideProposalMapper(module, getProposalOptionUseCaseProvider.get());
    }

    public static ProposalMapperFactory create(ProposalModule module, Provider<GetProposalOptionUseCase> getProposalOptionUseCaseProvider) {
        return new ProposalMapperFactory(module, getProposalOptionUseCaseProvider);
    }

    public static ProposalMapper provideProposalMapper(ProposalModule module, GetProposalOptionUseCase getProposalOptionUseCase) {
        // A null from the module throws NullPointerException here.
        return Preconditions.checkNotNullFromProvides(module.provideProposalMapper(getProposalOptionUseCase));
    }
}
