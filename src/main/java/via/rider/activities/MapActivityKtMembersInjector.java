/*
 * Static setters, one per MapActivityKt dependency, each writing its argument straight into the
 * matching field. The methods share no state, so their order is free, but each field stays null
 * until its setter has run. The class is abstract, so it is used only through these static
 * methods.
 */
package via.rider.activities;

import dagger.MembersInjector;

import via.rider.features.common.use_case.ListenForSubServiceMapActivityBrowseEventUseCase;
import via.rider.features.dialog.ProposalDialogNavigator;
import via.rider.features.home_search_screen.usecase.data_sources.HomeSearchDataSource;
import via.rider.features.proposal.usecase.AnnouncementErrorHandler;
import via.rider.features.timeslots.navigator.TimeslotsNavigator;
import via.rider.viewmodel.ProposalFlowsHandler;

/**
 * Field injectors for MapActivityKt. Each method only assigns one dependency to its field, so the
 * fields must stay visible from this package.
 */
public abstract class MapActivityKtMembersInjector implements MembersInjector<MapActivityKt> {
    public static void injectListenForSubServiceUseCase(
            MapActivityKt instance,
            ListenForSubServiceMapActivityBrowseEventUseCase listenForSubServiceUseCase) {
        // The parameter named listenForSubServiceUseCase fills the field that carries the use
        // case's full name.
        instance.listenForSubServiceMapActivityBrowseEventUseCase = listenForSubServiceUseCase;
    }

    public static void injectHomeSearchDataSource(
            MapActivityKt instance,
            HomeSearchDataSource homeSearchDataSource) {
        // The HomeSearchDataSource is stored in the field named mapPaddingSetFlowDataSource.
        instance.mapPaddingSetFlowDataSource = homeSearchDataSource;
    }

    public static void injectProposalUseCase(
            MapActivityKt instance,
            AnnouncementErrorHandler proposalUseCase) {
        // The AnnouncementErrorHandler, passed in as proposalUseCase, is stored in
        // onProposalErrorUseCase.
        instance.onProposalErrorUseCase = proposalUseCase;
    }

    public static void injectProposalDialogNavigator(
            MapActivityKt instance,
            ProposalDialogNavigator proposalDialogNavigator) {
        instance.proposalDialogNavigator = proposalDialogNavigator;
    }

    public static void injectProposalFlowsHandler(
            MapActivityKt instance,
            ProposalFlowsHandler proposalFlowsHandler) {
        instance.proposalFlowsHandler = proposalFlowsHandler;
    }

    public static void injectTimeslotsNavigator(
            MapActivityKt instance,
            TimeslotsNavigator timeslotsNavigator) {
        instance.timeslotsNavigator = timeslotsNavigator;
    }
}
