/*
 * Writes dependencies straight into MapActivity's fields, one static method per field, with no
 * checks and no shared state. The methods can reach those fields only because they sit in
 * MapActivity's own package, so making any of those fields private would stop this class from
 * compiling. Calls may come in any order. A repeated call overwrites the earlier value, and a null
 * argument is stored as it is.
 */
package via.rider.activities;

import via.rider.activities.multileg.MultiLegRepository;
import via.rider.features.accept_proposals.usecase.ProposalErrorHandler;
import via.rider.features.common.StateMachineDrawerAdapter;
import via.rider.features.common.accessibility.AccessibilityVisibilityHelper;
import via.rider.features.common.drawer.DrawerRouter;
import via.rider.features.common.use_case.ShowDialogUseCase;
import via.rider.features.dialog.ProposalDialogNavigator;
import via.rider.features.feedback.FeedbackDialogManager;
import via.rider.features.home_search_screen.usecase.data_sources.RideResetFlowDataSource;
import via.rider.features.liveactivity.manager.RideStateReader;
import via.rider.features.navigation.NavigationDispatcher;
import via.rider.features.navigation_drawer.NavDrawerManager;
import via.rider.features.payments.providers.PaymentClientsContainer;
import via.rider.features.payments.usecase.ConfirmPaymentUseCase;
import via.rider.features.support.SupportEmailSender;
import via.rider.features.van_route.VanRouteRepository;
import via.rider.features.zoom_button.usecase.ZoomStateCameraUpdate;
import via.rider.managers.HeartBeatPoller;
import via.rider.repository.RiderConsentStatusRepository;

/**
 * Field injectors for the members MapActivity declares; each writes one dependency into its field.
 */
public final class MapActivityMembersInjector {
    /**
     * Private and empty, so the class is never instantiated; every entry point is static and takes
     * the target activity as an argument.
     */
    private MapActivityMembersInjector() {
    }

    public static void injectConsentStatus(MapActivity instance, RiderConsentStatusRepository riderConsentStatusRepository) {
        instance.riderConsentStatusRepository = riderConsentStatusRepository;
    }

    /**
     * The method and field names speak of a live-activity manager, but the stored value is a
     * RideStateReader; trace its use by the field name, not the method name.
     */
    public static void injectLiveActivityManager(MapActivity instance, RideStateReader rideStateReader) {
        instance.liveActivityManager = rideStateReader;
    }

    /**
     * The method name, field name and argument type all differ here: injectAppManager stores a
     * HeartBeatPoller in rideStatusManager.
     */
    public static void injectAppManager(MapActivity instance, HeartBeatPoller heartBeatPoller) {
        instance.rideStatusManager = heartBeatPoller;
    }

    public static void injectDrawerRouter(MapActivity instance, DrawerRouter drawerRouter) {
        instance.drawerRouter = drawerRouter;
    }

    public static void injectAccessibilityVisibilityHelper(MapActivity instance, AccessibilityVisibilityHelper accessibilityVisibilityHelper) {
        instance.accessibilityVisibilityHelper = accessibilityVisibilityHelper;
    }

    /**
     * The value is a ZoomStateCameraUpdate, stored in the field named zoomButtonUseCase.
     */
    public static void injectZoomButtonUseCase(MapActivity instance, ZoomStateCameraUpdate zoomStateCameraUpdate) {
        instance.zoomButtonUseCase = zoomStateCameraUpdate;
    }

    public static void injectMultiLegRepository(MapActivity instance, MultiLegRepository multiLegRepository) {
        instance.multiLegRepository = multiLegRepository;
    }

    /**
     * The method is named for a use case, but it stores the VanRouteRepository in
     * vanRouteRepository.
     */
    public static void injectVanRouteUseCase(MapActivity instance, VanRouteRepository vanRouteRepository) {
        instance.vanRouteRepository = vanRouteRepository;
    }

    /**
     * The method speaks of a provider, but it stores the PaymentClientsContainer in
     * paymentClientsContainer.
     */
    public static void injectPaymentProvider(MapActivity instance, PaymentClientsContainer paymentClientsContainer) {
        instance.paymentClientsContainer = paymentClientsContainer;
    }

    public static void injectConfirmPaymentUseCase(MapActivity instance, ConfirmPaymentUseCase confirmPaymentUseCase) {
        instance.confirmPaymentUseCase = confirmPaymentUseCase;
    }

    /**
     * The method speaks of an interactor, but the value stored in supportEmailSender is a
     * SupportEmailSender.
     */
    public static void injectSupportInteractor(MapActivity instance, SupportEmailSender supportEmailSender) {
        instance.supportEmailSender = supportEmailSender;
    }

    /**
     * The home-search wording appears only in the method name; the RideResetFlowDataSource goes
     * into rideResetFlowDataSource.
     */
    public static void injectHomeSearchDataSource(MapActivity instance, RideResetFlowDataSource rideResetFlowDataSource) {
        instance.rideResetFlowDataSource = rideResetFlowDataSource;
    }

    public static void injectNavDrawerManager(MapActivity instance, NavDrawerManager navDrawerManager) {
        instance.navDrawerManager = navDrawerManager;
    }

    /**
     * A router-named method stores a NavigationDispatcher in navigationDispatcher.
     */
    public static void injectNavigationRouter(MapActivity instance, NavigationDispatcher navigationDispatcher) {
        instance.navigationDispatcher = navigationDispatcher;
    }

    /**
     * The method is called injectCommonUseCase, but it stores the ShowDialogUseCase in
     * showDialogUseCase.
     */
    public static void injectCommonUseCase(MapActivity instance, ShowDialogUseCase showDialogUseCase) {
        instance.showDialogUseCase = showDialogUseCase;
    }

    public static void injectStateMachineDrawerAdapter(MapActivity instance, StateMachineDrawerAdapter stateMachineDrawerAdapter) {
        instance.stateMachineDrawerAdapter = stateMachineDrawerAdapter;
    }

    public static void injectProposalDialogNavigator(MapActivity instance, ProposalDialogNavigator proposalDialogNavigator) {
        instance.proposalDialogNavigator = proposalDialogNavigator;
    }

    /**
     * The method speaks of a proposal use case, but the value is the ProposalErrorHandler, stored
     * in proposalErrorHandler.
     */
    public static void injectProposalUseCase(MapActivity instance, ProposalErrorHandler proposalErrorHandler) {
        instance.proposalErrorHandler = proposalErrorHandler;
    }

    public static void injectFeedbackDialogManager(MapActivity instance, FeedbackDialogManager feedbackDialogManager) {
        instance.feedbackDialogManager = feedbackDialogManager;
    }
}
