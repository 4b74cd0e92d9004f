/*
 * Dagger factory for the proposal dialog navigator: get() pulls a router, dialog manager, state
 * machine and resources from its providers and passes them to ProposalModule, which builds a new
 * navigator each time. Nothing is cached here, so two get() calls give two navigators.
 */
package via.rider.features.proposal.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import android.content.res.Resources;

import via.rider.features.common.drawer.DrawerRouter;
import via.rider.features.dialog.DialogManager;
import via.rider.features.dialog.ProposalDialogNavigator;
import via.rider.statemachine.TripStateMachine;

/**
 * Provides the dialogs of the proposal flow.
 */
public final class ProposalNavigatorFactory implements Factory<ProposalDialogNavigator> {
    /**
     * The module supplies the construction step; the providers below supply its inputs.
     */
    private final ProposalModule module;
    /**
     * Providers are kept instead of values, so each input is resolved at get() time rather than
     * when the factory is built.
     */
    private final Provider<DrawerRouter> drawerRouterProvider;
    private final Provider<DialogManager> dialogManagerProvider;
    private final Provider<TripStateMachine> tripStateMachineProvider;
    private final Provider<Resources> resourcesProvider;

    public ProposalNavigatorFactory(ProposalModule module, Provider<DrawerRouter> drawerRouterProvider, Provider<DialogManager> dialogManagerProvider, Provider<TripStateMachine> tripStateMachineProvider, Provider<Resources> resourcesProvider) {
        this.module = module;
        this.drawerRouterProvider = drawerRouterProvider;
        this.dialogManagerProvider = dialogManagerProvider;
        this.tripStateMachineProvider = tripStateMachineProvider;
        this.resourcesProvider = resourcesProvider;
    }

    @Override
    public ProposalDialogNavigator get() {
        // Arguments are resolved in this order, router first; a provider that throws stops the
        // call before the module runs.
        return provideProposalNavigator(module, drawerRouterProvider.get(), dialogManagerProvider.get(), tripStateMachineProvider.get(), resourcesProvider.get());
    }

    public static ProposalNavigatorFactory create(ProposalModule module, Provider<DrawerRouter> drawerRouterProvider, Provider<DialogManager> dialogManagerProvider, Provider<TripStateMachine> tripStateMachineProvider, Provider<Resources> resourcesProvider) {
        return new ProposalNavigatorFactory(module, drawerRouterProvider, dialogManagerProvider, tripStateMachineProvider, resourcesProvider);
    }

    public static ProposalDialogNavigator provideProposalNavigator(ProposalModule module, DrawerRouter drawerRouter, DialogManager dialogManager, TripStateMachine tripStateMachine, Resources resources) {
        // Rejects a null navigator from the module with NullPointerException rather than returning
        // it.
        return Preconditions.checkNotNullFromProvides(module.provideProposalNavigator(drawerRouter, dialogManager, tripStateMachine, resources));
    }
}
