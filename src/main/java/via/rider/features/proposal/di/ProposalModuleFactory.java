/*
 * Dagger factory returning ProposalModule's lazily built flows handler on each get(), so for the
 * same module it hands out the same instance as ProposalFlowsHandlerFactory.
 */
package via.rider.features.proposal.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import via.rider.viewmodel.ProposalFlowsHandler;

/**
 * Provides the application's proposal flows handler, as the view models built by the proposal
 * module take it.
 */
public final class ProposalModuleFactory implements Factory<ProposalFlowsHandler> {
    private final ProposalModule module;

    public ProposalModuleFactory(ProposalModule module) {
        this.module = module;
    }

    @Override
    public ProposalFlowsHandler get() {
        return provideProposalFlowsHandler(module);
    }

    /**
     * Static counterpart of the constructor, for callers that build factories without new.
     */
    public static ProposalModuleFactory create(ProposalModule module) {
        return new ProposalModuleFactory(module);
    }

    public static ProposalFlowsHandler provideProposalFlowsHandler(ProposalModule module) {
        // checkNotNullFromProvides turns a null from the module into a NullPointerException.
        return Preconditions.checkNotNullFromProvides(module.provideProposalFlowsHandler());
    }

    /** Same as {@link #provideProposalFlowsHandler}. */
    public static ProposalFlowsHandler provide(ProposalModule module) {
        return provideProposalFlowsHandler(module);
    }
}
