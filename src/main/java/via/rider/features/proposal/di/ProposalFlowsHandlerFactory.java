/*
 * Dagger factory that answers every get() with ProposalModule's flows handler; since the module
 * builds that handler lazily once, every call on the same module returns one instance.
 */
package via.rider.features.proposal.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import via.rider.viewmodel.ProposalFlowsHandler;

/**
 * Provides the application's proposal flows handler.
 */
public final class ProposalFlowsHandlerFactory implements Factory<ProposalFlowsHandler> {
    private final ProposalModule module;

    public ProposalFlowsHandlerFactory(ProposalModule module) {
        this.module = module;
    }

    @Override
    public ProposalFlowsHandler get() {
        return provideProposalFlowsHandler(module);
    }

    public static ProposalFlowsHandlerFactory create(ProposalModule module) {
        return new ProposalFlowsHandlerFactory(module);
    }

    public static ProposalFlowsHandler provideProposalFlowsHandler(ProposalModule module) {
        // checkNotNullFromProvides throws NullPointerException if the module returns null, instead
        // of passing a null into the graph.
        return Preconditions.checkNotNullFromProvides(module.provideProposalFlowsHandler());
    }

    /** Same as {@link #provideProposalFlowsHandler}. */
    public static ProposalFlowsHandler provide(ProposalModule module) {
        return provideProposalFlowsHandler(module);
    }
}
