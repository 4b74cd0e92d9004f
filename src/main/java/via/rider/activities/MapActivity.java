/*
 * Runs the main rider screen: a Google map with booking, proposal, in-ride and drawer views laid
 * over it, all driven by the shared trip state machine. onCreate binds the state-machine view
 * models to the layout, wires controllers into the legacy map view model and starts observers and
 * flow collectors. The map is set up asynchronously in onMapReady, which applies styles, attaches
 * controllers and then runs the actions deferred until the map exists. State changes, UI actions
 * from the view models and event-bus events mostly end in updateMapPadding, which sums the heights
 * reported by overlay views, sets them as map padding and then moves the camera. Drawer menu items
 * and activity results are routed to other screens, most behind a connectivity check, and a logout
 * is held back until the activity is resumed.
 */
package via.rider.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.OnMapsSdkInitializedCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.leanplum.Leanplum;
import com.mparticle.MParticle;

import dagger.hilt.android.EntryPointAccessors;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import via.rider.ViaRiderApplication;
import via.rider.account.data_manager.AccountManager;
import via.rider.account.use_case.LogOutUseCase;
import via.rider.activities.concessions.ConcessionsActivity;
import via.rider.activities.multileg.MultiLegData;
import via.rider.activities.multileg.MultiLegRepository;
import via.rider.activities.multileg.MultilegAnalyticsData;
import via.rider.activities.multileg.TripDetailsViewModel;
import via.rider.activities.nextrides.MyNextJourneysActivity;
import via.rider.activities.support.SupportCenterActivity;
import via.rider.activities.tickets.AddTicketActivity;
import via.rider.activities.tickets.NativeTicketsActivity;
import via.rider.activities.tickets.RemoteTicketsActivity;
import via.rider.activities.tickets.RemoteTicketsStage;
import via.rider.analytics.AnalyticsTracker;
import via.rider.analytics.enums.AccessFromScreenEnum;
import via.rider.analytics.logs.billing.BookRideDialogAnalyticsLog;
import via.rider.analytics.logs.billing.BookRideDialogSource;
import via.rider.analytics.logs.billing.BookRideDialogType;
import via.rider.analytics.logs.tickets.MyTicketsClickAnalyticsEvent;
import via.rider.components.CustomButton;
import via.rider.components.DrawerToggle;
import via.rider.components.ViaDrawerLayout;
import via.rider.components.components.AddressBottomView;
import via.rider.components.components.CustomMapView;
import via.rider.components.components.LazyViewStub;
import via.rider.components.components.LegacyBookingFlowView;
import via.rider.components.components.timetable.PublicTransportTimetableBottomView;
import via.rider.controllers.AcceptedProposalController;
import via.rider.controllers.BookRideFlowController;
import via.rider.controllers.BookingLayoutController;
import via.rider.controllers.HelpCenterController;
import via.rider.controllers.InRideController;
import via.rider.controllers.googlemap.RideMapController;
import via.rider.databinding.BaseDataBinding;
import via.rider.features.map.di.MapEntryPoint;
import via.rider.dialog.DefaultAnnouncementDialog;
import via.rider.dialog.SubscriptionAnnouncementDialog;
import via.rider.eventbus.event.AccessFromScreenEvent;
import via.rider.eventbus.event.CameraPaddingEvent;
import via.rider.eventbus.event.CameraUpdateRequestEvent;
import via.rider.eventbus.event.LogoutEvent;
import via.rider.eventbus.event.MapCameraUpdateEvent;
import via.rider.eventbus.event.RefreshEvent;
import via.rider.eventbus.event.RideSupplierEvent;
import via.rider.frontend.request.MaskedPhoneRequest;
import via.rider.frontend.request.CancelPrescheduledRideRequest;
import via.rider.frontend.request.GetCancellationDetailsRequest;
import via.rider.frontend.response.GetCancellationDetailsResponse;
import via.rider.frontend.entity.ride.RideSupplier;
import via.rider.eventbus.event.CancellationDetailsEvent;
import via.rider.features.cancellation.ui.CancellationConfirmationDialog;
import via.rider.features.cancellation.ui.RideCancelledSnackBar;
import via.rider.eventbus.event.SessionEvent;
import via.rider.features.accept_proposals.usecase.ProposalErrorHandler;
import via.rider.features.common.StateMachineDrawerAdapter;
import via.rider.features.common.accessibility.AccessibilityVisibilityHelper;
import via.rider.features.common.dialog.DialogHolder;
import via.rider.features.common.dialog.DialogViewActionHandler;
import via.rider.features.common.drawer.DrawerRouter;
import via.rider.features.common.drawer.DrawerScreen;
import via.rider.features.common.drawer.di.DrawerRouterProvider;
import via.rider.features.common.use_case.LifecycleAction;
import via.rider.features.common.use_case.ShowDialogUseCase;
import via.rider.features.dialog.ProposalDialogNavigator;
import via.rider.features.dialogs.DialogData;
import via.rider.features.extra_passengers.di.module.ExtraPassengersModule;
import via.rider.features.extra_passengers.di.repository.ExtraPassengersRepository;
import via.rider.features.feedback.FeedbackDialogManager;
import via.rider.features.feedback.FeedbackViewModel;
import via.rider.features.history.list.presentation.HistoryActivity;
import via.rider.features.home_search_screen.HomeSearchDrawerScreen;
import via.rider.features.home_search_screen.usecase.data_sources.RideResetFlowDataSource;
import via.rider.features.liveactivity.entities.CurrentRideState;
import via.rider.features.liveactivity.manager.RideStateReader;
import via.rider.features.map.delegates.MyLocationDotVisibilityDelegate;
import via.rider.features.map_debug.ZoomLevelViewModel;
import via.rider.features.multiple_city_env.delegates.UpdateActiveCityByPolygonDelegate;
import via.rider.features.navigation.NavigationDispatcher;
import via.rider.features.navigation.NavigationEvent;
import via.rider.features.navigation_drawer.NavDrawerManager;
import via.rider.features.payments.providers.PaymentClientsContainer;
import via.rider.features.payments.usecase.ConfirmPaymentUseCase;
import via.rider.features.permissions.PermissionsRequester;
import via.rider.features.poi.viewmodel.PoiViewModel;
import via.rider.features.proposal.delegates.ProposalErrorDialogDelegate;
import via.rider.features.service_area.model.ServiceAreaChange;
import via.rider.features.service_area.model.ServicePolygon;
import via.rider.features.service_area.module.PolygonsModule;
import via.rider.features.service_area.module.PolygonsUpdateDelegateModule;
import via.rider.features.service_area.usecase.GetPolygonByLocation;
import via.rider.features.service_area.viewmodel.PolygonsViewModel;
import via.rider.features.settings.di.SettingsManagerProvider;
import via.rider.features.subservices.SubServicesViewModel;
import via.rider.features.subservices.events.SubServicesChangedEvent;
import via.rider.features.subservices.usecase.SubServiceZoomUseCase;
import via.rider.features.support.SupportEmailSender;
import via.rider.features.timeslots.state.HomePrescheduleTimeslotState;
import via.rider.features.timeslots.viewmodel.HomePrescheduleTimeslotsViewModel;
import via.rider.features.trip_details.usecase.RideRouteResetUseCase;
import via.rider.features.tutorial.viewmodel.TutorialOverlayViewModel;
import via.rider.features.van_route.AnimatedVanMarkerCameraUpdateDelegate;
import via.rider.features.van_route.VanRouteRepository;
import via.rider.features.wait_for_ride.analytics.WaitForRideAnalyticsLog;
import via.rider.features.wait_for_ride.usecase.WaitForRideUseCase;
import via.rider.features.web_verification.repository.WebVerificationRepository;
import via.rider.features.web_verification.repository.WebVerificationRepositoryProvider;
import via.rider.features.zoom_button.LegacyTripDetailsZoomButtonViewModel;
import via.rider.features.zoom_button.ui.ZoomButton;
import via.rider.features.zoom_button.usecase.ZoomStateCameraUpdate;
import via.rider.frontend.RiderFrontendConsts;
import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.location.LocationEntity;
import via.rider.frontend.entity.location.ViaLatLng;
import via.rider.frontend.entity.purchase.PaymentAction;
import via.rider.frontend.entity.ride.RideStatus;
import via.rider.frontend.entity.rider.dynamicmenu.MenuItem;
import via.rider.frontend.error.CreditCardInvalid;
import via.rider.frontend.error.PaymentError;
import via.rider.frontend.error.SubscriptionRequiredError;
import via.rider.frontend.response.GetAccountResponse;
import via.rider.frontend.response.GetLineInfoResponse;
import via.rider.frontend.response.PostRideDataResponse;
import via.rider.frontend.response.WebVerificationResponse;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.entity.announcement.AnnouncementButtonAction;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.interfaces.ActionCallback;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.model.RequestFailureInvestigation;
import via.rider.infra.utils.ActivityUtil;
import via.rider.infra.utils.ConnectivityUtils;
import via.rider.infra.utils.KeyboardUtils;
import via.rider.infra.utils.LocaleUtils;
import via.rider.infra.utils.LocationUtils;
import via.rider.infra.utils.ObjectUtils;
import via.rider.infra.utils.Optional;
import via.rider.interfaces.IPayloadWithCore;
import via.rider.interfaces.NavigationDrawerListener;
import via.rider.interfaces.NonceCreationListener;
import via.rider.interfaces.RideScreenView;
import via.rider.managers.CreditCardHelper;
import via.rider.managers.FeatureFlags;
import via.rider.managers.HeartBeatPoller;
import via.rider.managers.PlusOneTypeManager;
import via.rider.model.CenteringButtonType;
import via.rider.model.LocationSelectionState;
import via.rider.model.NavigationDrawerItem;
import via.rider.model.ProfileDeeplink;
import via.rider.model.ProposalDeeplink;
import via.rider.model.ProposalDeeplinkWrapper;
import via.rider.model.RideFeedbackParcel;
import via.rider.model.payments.PaymentRequest;
import via.rider.repository.AnalyticsRepositoryEntryPoint;
import via.rider.repository.RiderConsentStatusRepository;
import via.rider.repository.SeasonalConfigRepository;
import via.rider.repository.repository.RepositoriesContainer;
import via.rider.statemachine.TripStateMachine;
import via.rider.statemachine.events.activity.ClickActivityBackButtonEvent;
import via.rider.statemachine.events.idle.ClickIdleCurrentLocationButtonEvent;
import via.rider.statemachine.events.idle.ClickIdleLocationButtonWithGpsTurnedOffEvent;
import via.rider.statemachine.events.map.MapReadyEvent;
import via.rider.statemachine.events.proposal.DeeplinkReceivedEvent;
import via.rider.statemachine.payload.DeeplinkPayload;
import via.rider.statemachine.payload.IdleStatePayload;
import via.rider.statemachine.states.BaseRiderTripState;
import via.rider.statemachine.states.idle.IdleState;
import via.rider.statemachine.states.idle.SetDestinationState;
import via.rider.statemachine.states.idle.SetOriginState;
import via.rider.statemachine.states.idle.suggestions.SetDestinationAfterProposalState;
import via.rider.statemachine.states.idle.suggestions.SetOnMapDestinationState;
import via.rider.statemachine.states.idle.suggestions.SetOnMapOriginState;
import via.rider.statemachine.states.idle.suggestions.SetOriginAfterProposalState;
import via.rider.statemachine.states.idle.suggestions.SetOriginLastKnownLocationState;
import via.rider.statemachine.states.interfaces.EditIdleAddressStateInterface;
import via.rider.statemachine.states.interfaces.IdlePublicTransportationLineDetailsInterface;
import via.rider.statemachine.states.interfaces.IdlePublicTransportationTimetableInterface;
import via.rider.statemachine.states.interfaces.MapMovingStateInterface;
import via.rider.statemachine.states.interfaces.SetOnMapInterface;
import via.rider.statemachine.states.proposal.ProposalState;
import via.rider.statemachine.states.proposal.ProposalsListState;
import via.rider.statemachine.states.proposal.preschedule.PrescheduleProposalsListState;
import via.rider.statemachine.states.proposal.preschedule.RequestingValidatePrescheduledRideState;
import via.rider.statemachine.viewaction.AnnouncementAction;
import via.rider.statemachine.viewaction.AnnouncementViewAction;
import via.rider.statemachine.viewaction.ErrorDialogAction;
import via.rider.statemachine.viewaction.MapCameraUpdatePayload;
import via.rider.statemachine.viewaction.MarginHeightPayload;
import via.rider.statemachine.viewaction.MultiLegRouteAction;
import via.rider.statemachine.viewaction.ShowLineDetailsRouteAction;
import via.rider.statemachine.viewaction.StartActivityAction;
import via.rider.uimodel.MarkersViewState;
import via.rider.util.AnnouncementDialogHelper;
import via.rider.util.BadgeUtils;
import via.rider.util.BaseTextHelper;
import via.rider.util.DeeplinkUtil;
import via.rider.util.DeferredActions;
import via.rider.util.DialogUtils;
import via.rider.util.ExternalLinkUtils;
import via.rider.util.LocationProvider;
import via.rider.util.PermissionsHelper;
import via.rider.util.PolygonsInfoDebugUtil;
import via.rider.util.ProfileUtils;
import via.rider.util.RiderSessionManager;
import via.rider.util.coroutines.CollectDelegatesRunner;
import via.rider.viewmodel.AddressesViewModel;
import via.rider.viewmodel.BookingMarkersViewModel;
import via.rider.viewmodel.FloatingPinViewModel;
import via.rider.viewmodel.IdleStateViewModel;
import via.rider.viewmodel.IdleViewModel;
import via.rider.viewmodel.InfoViewsViewModel;
import via.rider.viewmodel.LegacyMapViewModel;
import via.rider.viewmodel.MainFlowMapAdapter;
import via.rider.viewmodel.MainFlowViewModelAdapter;
import via.rider.viewmodel.PrescheduleViewModel;
import via.rider.viewmodel.ProposalViewModel;
import via.rider.viewmodel.RiderTripViewModel;
import via.rider.viewmodel.ToolbarViewModel;
import via.rider.viewmodel.TripGlobalViewModel;
import via.rider.viewmodel.ViaRiderStateMachineViewModel;
import via.smvvm.StateMarker;
import via.smvvm.StateViewModel;
import via.smvvm.UiAction;
import via.smvvm.dimensions.DimensionType;
import via.smvvm.dimensions.DimensionsProvider;
import via.smvvm.dimensions.ViewDimension;
import via.statemachine.Event;
import via.statemachine.State;
import via.statemachine.StateMachine;
import via.statemachine.interfaces.StateChangeListener;

/**
 * Serves as its own map-ready, map-loaded, maps-SDK-initialized and state-change callback, and as
 * the DialogHolder that records the dialog currently on screen.
 */
public class MapActivity extends BaseHiltMapActivity implements NavigationDrawerListener, OnMapReadyCallback,
        GoogleMap.OnMapLoadedCallback, StateChangeListener, OnMapsSdkInitializedCallback, DialogHolder {

    /**
     * An extra key for the current location latitute.
     */
    public static final String EXTRA_CURRENT_LOCATION_LAT = "via.rider.activities.MapActivity.EXTRA_CURRENT_LOCATION_LAT";

    /**
     * An extra key for the current location longitude.
     */
    public static final String EXTRA_CURRENT_LOCATION_LNG = "via.rider.activities.MapActivity.EXTRA_CURRENT_LOCATION_LNG";

    /**
     * An extra key for sending the email verification announcement to the MapActivity.
     */
    public static final String EMAIL_VERIFICATION_ANNOUNCEMENT_EXTRA =
            "via.rider.activities.MapActivity.EMAIL_VERIFICATION_ANNOUNCEMENT_EXTRA";

    /**
     * An extra key for sending the welcome message to the MapActivity.
     */
    public static final String WELCOME_MESSAGE_EXTRA =
            "via.rider.activities.MapActivity.WELCOME_MESSAGE_EXTRA";

    /**
     * An extra key for sending the WAV message to the MapActivity.
     */
    public static final String WAV_MESSAGE_EXTRA =
            "via.rider.activities.MapActivity.WAV_MESSAGE_EXTRA";

    /**
     * An extra key for sending the app package to the MapActivity.
     */
    public static final String WAV_APP_PACKAGE_EXTRA =
            "via.rider.activities.MapActivity.WAV_APP_PACKAGE_EXTRA";

    /**
     * An extra key for sending the app web page url to the MapActivity.
     */
    public static final String WAV_APP_WEB_URL_EXTRA =
            "via.rider.activities.MapActivity.WAV_APP_WEB_URL_EXTRA";

    /**
     * An extra key for sending a message to the rider to the MapActivity.
     */
    public static final String MESSAGE_TO_RIDER_EXTRA =
            "via.rider.activities.MapActivity.MESSAGE_TO_RIDER_EXTRA";

    /**
     * Request code given to the permissions helper when location permission is asked for from the
     * centering button; onRequestPermissionsResult hands the result back to the same helper.
     */
    private static final int REQUEST_LOCATION = 2;
    /**
     * Interval in milliseconds passed to the location provider, both for continuous updates and
     * for the one-off location fetched after a granted permission.
     */
    protected static final int ANIMATION_LIMITER_MILLISECONDS = 1000;
    /**
     * Request codes for screens launched for a result. Every result first goes to the legacy map
     * view model and the registered state-machine view models; only the codes with a case in
     * onActivityResult get extra handling there.
     */
    private static final int ACTIVITY_REQUEST_CODE_SCHEDULED_RIDES_CAN_ONLY_CLOSE_WITH_BACK_ARROW = 22;
    private static final int ACTIVITY_REQUEST_CODE_PICK_FAVORITE_ADDRESS = 5;
    private static final int ACTIVITY_REQUEST_CODE_PICK_PROMO_CODE = 7;
    /**
     * An OK result from the profile screen makes onActivityResult log the rider out.
     */
    public static final int ACTIVITY_REQUEST_CODE_EDIT_PROFILE = 3124;
    private static final int ACTIVITY_REQUEST_CODE_ACCEPT_PROPOSAL = 9;
    public static final int ACTIVITY_REQUEST_CODE_MY_NEXT_JOURNEYS = 12;
    private static final int ACTIVITY_REQUEST_CODE_MY_VIA_PASS = 10;
    private static final int ACTIVITY_REQUEST_CODE_RIDE_CREDIT = 8;

    protected static final ViaLogger logger = ViaLogger.getLogger(MapActivity.class);

    //-------------------------------------------- Fields --------------------------------------------//
    /**
     * Request permission manager.
     */
    private PermissionsHelper permissionsHelper = new PermissionsHelper();
    /**
     * Data binding of the activity layout, set in onCreate; most methods reach views through it,
     * so none of them may run before setContentView.
     */
    protected BaseDataBinding binding;
    /**
     * The trip state machine singleton; onCreate resets it and subscribes both this activity and
     * stateChangeListener, and onDestroy removes both again.
     */
    protected TripStateMachine tripStateMachine;
    /**
     * The google map instance. Created from binding to CustomMapView
     */
    protected GoogleMap googleMap;
    /**
     * Hold a reference to the current display dialog
     */
    private DialogFragment activeDialog;
    /**
     * Listener installed by the map's my-location layer through the LocationSource set in
     * onMapReady; null while the layer is deactivated. onLocationUpdate pushes each fix to it.
     */
    private LocationSource.OnLocationChangedListener locationChangedListener;
    /**
     * Handle of the running location subscription; non-null means updates are active, which makes
     * startLocationUpdates a no-op until stopLocationUpdates clears it.
     */
    private LocationCallback locationCallback;

    /**
     * Every live data obtained through getViewModel or getViewModelWithFactory, keyed by view
     * model class; a later request for the same class replaces the entry. onActivityResult offers
     * results to these, and getPolygonsViewModel reads from here.
     */
    private HashMap<Class<? extends StateViewModel>, MutableLiveData<? extends ViaRiderStateMachineViewModel>> viewModelMap = new HashMap<>();
    /**
     * Index of the map style last applied; -1 means none yet, so the first setMapStyleIndex(0)
     * always applies the base style.
     */
    private int currentMapStyleIndex = -1;
    /**
     * Actions queued before the map exists; onMapReady runs them all at its end.
     */
    private DeferredActions deferredActions = new DeferredActions();
    private ExtraPassengersRepository extraPassengersRepository =
            ExtraPassengersModule.provideRepository(ViaRiderApplication.getInstance());
    /**
     * The base style JSON and the same JSON with business points of interest turned on; both are
     * built in onMapReady.
     */
    private String mapStyle;
    private String mapStyleWithBusinessPoi;
    /**
     * Set when a logout is requested while the activity is not resumed; onResume then performs it.
     */
    private boolean logoutPending;
    /**
     * True between onResume and onPause; decides whether onLogoutRequested acts at once or waits.
     */
    private boolean resumed;
    /**
     * The current max proposal marker pin height
     */
    private int maxMarkerPinHeight;
    /**
     * ViewModels of SMVVM (state machine + MVVM)
     */
    protected ViewModelProvider viewModelProvider;
    /**
     * The view model for showing the zoom level on screen.
     */
    protected ZoomLevelViewModel zoomLevelViewModel;
    protected ConfirmPaymentUseCase confirmPaymentUseCase;
    protected RiderConsentStatusRepository riderConsentStatusRepository;
    /**
     * Read once in onCreate for the current ride state, which is replayed to the map view model
     * after the map is ready, and also given to the my-location dot delegate.
     */
    protected RideStateReader liveActivityManager;
    /**
     * Checked in shouldAdjustForBoarded for a boarded ride status.
     */
    protected HeartBeatPoller rideStatusManager;
    /**
     * Its current screen and drawer mode change how updateMapPadding limits the bottom padding,
     * and a switch to the hidden screen recomputes the padding.
     */
    protected DrawerRouter drawerRouter;
    protected AccessibilityVisibilityHelper accessibilityVisibilityHelper;
    /**
     * The Zoom Button use case.
     */
    protected ZoomStateCameraUpdate zoomButtonUseCase;
    protected MultiLegRepository multiLegRepository;
    protected VanRouteRepository vanRouteRepository;
    /**
     * Passed to the drawer toggle built in setupDrawerToggle.
     */
    NavDrawerManager navDrawerManager;
    protected PaymentClientsContainer paymentClientsContainer;
    RideResetFlowDataSource rideResetFlowDataSource;

    /**
     * The legacy map view model.
     */
    public LegacyMapViewModel mapViewModel;
    /**
     * Assigned in onCreate; its account data supplies the WAV info for the concessions screen
     * opened from the menu.
     */
    protected AccountManager accountManager;

    //----------------------------------------- View Layer ------------------------------------------//
    // DrawerLayout
    protected DrawerToggle drawerToggle;
    /**
     * A UI holder object for the booking flow view.
     * This serves as a lazy-holder which holds a reference to the booking flow view.
     */
    private LazyViewStub<LegacyBookingFlowView> bookingFlowViewHolder;
    /**
     * The sub-services view model holder.
     */
    private SubServicesViewModel subServicesViewModel;
    private TripDetailsViewModel tripDetailsViewModel;
    private FeedbackViewModel feedbackViewModel;
    private WebVerificationRepository webVerificationRepository;
    private TutorialOverlayViewModel tutorialOverlayViewModel;
    NavigationDispatcher navigationDispatcher;
    /**
     * Kept as a field so the instance subscribed in onCreate is the one unsubscribed in onDestroy;
     * it shows or hides the lazily inflated booking flow view.
     */
    private StateChangeListener stateChangeListener = (state, previousState) -> onLegacyBookingFlowStateChanged(state, previousState);
    // The observer for the UI actions
    private Observer<UiAction> viewActionObserver = uiAction -> onViewAction(uiAction);
    /**
     * Finds the service polygon for a location; used by the active-city delegate started in
     * startCollectDelegates.
     */
    private GetPolygonByLocation polygonsUseCase = new GetPolygonByLocation(PolygonsUpdateDelegateModule.provideDelegate());
    ShowDialogUseCase showDialogUseCase;
    StateMachineDrawerAdapter stateMachineDrawerAdapter;
    ProposalDialogNavigator proposalDialogNavigator;
    ProposalErrorHandler proposalErrorHandler;
    /**
     * Created in onCreate; receives ride legs from WaitForRideAnalyticsLog events on the event
     * bus.
     */
    private WaitForRideUseCase waitForRideUseCase;
    FeedbackDialogManager feedbackDialogManager;
    private PoiViewModel poiViewModel;

    /**
     * Adapters built at the end of bindViewModels from the drawer router, the state machine and
     * several view models; the map adapter feeds map elements, the zoom button and zoom-state
     * listening.
     */
    protected MainFlowViewModelAdapter mainFlowViewModelAdapter;
    private MainFlowMapAdapter mainFlowMapAdapter;

    /**
     * Progress overlays looked up by id in onCreate.
     */
    protected RelativeLayout stateAwareProgressLayout;
    protected RelativeLayout mapMarkerProgress;

    SupportEmailSender supportEmailSender;

    /**
     * Records the dialog now on screen so closeActiveDialog can dismiss it and dialog view actions
     * can see it.
     */
    @Override
    public void setDialog(@NotNull DialogFragment dialog) {
        activeDialog = dialog;
    }

    /**
     * Forgets the recorded dialog without dismissing it.
     */
    @Override
    public void clear() {
        activeDialog = null;
    }

    //-------------------------------------------- Activity Lifecycle --------------------------------------------//

    private void setLoadingVisible(Boolean loadingVisible) {
        // Driven by the feedback view model's loading live data; maps it onto the map view model's
        // loading indicator.
        if (loadingVisible) {
            mapViewModel.showLoading();
        } else {
            mapViewModel.hideLoading();
        }
    }

    private void showApiError(APIError error) {
        // A null error is ignored, so no dialog is raised when the error live data is cleared.
        if (error == null) {
            return;
        }

        mapViewModel.handleError(null, error);
    }

    @Nullable
    private ProposalDeeplink extractProposalDeeplink(Intent intent) {
        // The extra is removed after reading, so the same intent handled again yields no deeplink
        // and the state machine gets each deeplink once.
        ProposalDeeplink proposalDeeplink = null;
        if (intent != null && intent.hasExtra("proposal_deeplink_extra")) {
            proposalDeeplink = (ProposalDeeplink) intent.getParcelableExtra("proposal_deeplink_extra");
            intent.removeExtra("proposal_deeplink_extra");
        }
        return proposalDeeplink;
    }

    @Override
    public int getContentLayoutRes() {
        // No layout id is returned; onCreate inflates the layout itself through data binding.
        return 0;
    }

    @Override
    public int getToolbarId() {
        // No toolbar id is returned; the bound toolbar view is handed to the map view model in
        // onCreate instead.
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SeasonalConfigRepository.getInstance().setAppLoaded(this);
        super.onCreate(savedInstanceState);
        webVerificationRepository = WebVerificationRepositoryProvider.get(this);

        // The provider must exist before bindViewModels and every later view model lookup in this
        // method.
        viewModelProvider = new ViewModelProvider(this);
        zoomLevelViewModel = viewModelProvider.get(ZoomLevelViewModel.class);
        tutorialOverlayViewModel = viewModelProvider.get(TutorialOverlayViewModel.class);
        poiViewModel = viewModelProvider.get(PoiViewModel.class);

        RepositoriesContainer.getInstance().getEmailVerificationRepository().setEmailResent(false);
        tripStateMachine = TripStateMachine.getInstance();

        // set content layout
        binding = (BaseDataBinding) DataBindingUtil.setContentView(this, ridewithvia.RMVOnDemand.R.layout.activity_map);
        // Lets bound live data be observed with this activity's lifecycle.
        binding.setLifecycleOwner(this);
        stateAwareProgressLayout = findViewById(ridewithvia.RMVOnDemand.R.id.rlStateAwareGeneralProgress);
        mapMarkerProgress = findViewById(ridewithvia.RMVOnDemand.R.id.mapMarkerProgress);
        // Installed on the root content view, which receives the accessibility event requests of
        // all its descendants.
        findViewById(android.R.id.content).setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent accessibilityEvent) {
                // Accessibility events are not sent while the blocking overlay is visible.
                if (binding.blockingOverlay.getVisibility() != View.VISIBLE) {
                    return super.onRequestSendAccessibilityEvent(host, child, accessibilityEvent);
                }
                return false;
            }
        });
        // Height in pixels of the tallest proposal marker pin; clampDimensions keeps at least this
        // much of the map free.
        maxMarkerPinHeight = getResources().getDimensionPixelSize(ridewithvia.RMVOnDemand.R.dimen.marker_pin_max_height);
        // Asks for the latest renderer; onMapsSdkInitialized is called back with the renderer
        // actually used.
        MapsInitializer.initialize(getApplicationContext(), MapsInitializer.Renderer.LATEST, this);

        tripStateMachine.reset();

        // Makes onStateChanged receive every state change from here on; undone in onDestroy.
        tripStateMachine.subscribe(this);

        accountManager = AccountManager.get();
        // bindViewModels assigns mapViewModel and tripDetailsViewModel, so it must run before the
        // two observers below and before any mapViewModel call further down.
        bindViewModels(binding);
        observeTripDetailsState();
        observeTripDetails();

        // Forwards the create step to the custom map view; the other lifecycle callbacks forward
        // start, resume, pause, stop, destroy, low memory and saved state the same way.
        binding.mapView.onActivityCreate(savedInstanceState);
        // set up UI properties
        getWindow().getDecorView().setSystemUiVisibility(9488);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, ridewithvia.RMVOnDemand.R.color.status_bar_color));

        // Needs mapViewModel, which bindViewModels set above.
        setupDrawerToggle();
        MapActivityExtKt.setupNavigationDrawer(this);
        MapActivityExtKt.listenToCloseDrawerButtonVisibility(this);

        // Centers the map on current location when center location button is clicked
        binding.centeringButton.setOnClickListener(this::onCenteringButtonClick);

        // This controller owns the cancel and board buttons that the book-ride flow controller
        // receives below, so it is built first.
        final AcceptedProposalController acceptedProposalController =
                new AcceptedProposalController(binding.acceptedProposalView, binding.acceptedProposalDetails, this);
        mapViewModel.setAcceptedProposalController(acceptedProposalController);

        mapViewModel.setBookingLayoutController(new BookingLayoutController(binding.bookingLayout, binding.bookingOptionsView));

        // The in-ride layout is wrapped in a lazy stub rather than inflated here.
        LazyViewStub lazyInRide = new LazyViewStub<>(binding.inRideStub);
        mapViewModel.setInRideController(new InRideController(lazyInRide));

        // drawer
        mapViewModel.setDrawerLayout(binding.drawerLayout);
        mapViewModel.setBookRideFlowController(new BookRideFlowController(
                (CustomButton) findViewById(ridewithvia.RMVOnDemand.R.id.btnSetPickup),
                (CustomButton) findViewById(ridewithvia.RMVOnDemand.R.id.btnSetDropoff),
                (CustomButton) findViewById(ridewithvia.RMVOnDemand.R.id.confirm_proposal_button),
                acceptedProposalController.getCancelRideButton(),
                acceptedProposalController.getBoardRideButton()));
        mapViewModel.setToolbarView(binding.toolbarView);
        mapViewModel.setHelpCenterController(new HelpCenterController(this, mapViewModel));
        mapViewModel.setPinView(binding.pinView);
        mapViewModel.setRouteInfoView(binding.routeInfoView);
        mapViewModel.setBookingBottomSheet(binding.bookingBottomSheet);
        mapViewModel.setProgressView(binding.blockingOverlay);

        // Callbacks through which the legacy map view model reaches the activity: finishing, map
        // snapshots, route locations, support email, map style, payments and the blocking overlay.
        mapViewModel.setRideScreenView(new RideScreenView() {
            @Override
            public void closeScreen() {
                MapActivity.this.finish();
            }

            @Override
            public void showMapSnapshot(@NotNull Bitmap bitmap) {
                ViaRiderActivity.setStoredBitmap(bitmap);
            }

            @NonNull
            @Override
            public List<LocationEntity> getRideLocations() {
                return binding.mapView.getPolylineStyles();
            }

            @NonNull
            @Override
            public SupportEmailSender getSupportManager() {
                return supportEmailSender;
            }

            @NotNull
            @Override
            public LayoutInflater getLayoutInflater() {
                return MapActivity.this.getLayoutInflater();
            }

            @Override
            public void setMapStyle(int styleIndex) {
                // Index 0 selects the base style; any other index selects the style with business
                // points of interest.
                MapActivity.this.setMapStyleIndex(styleIndex);
            }

            @Override
            public void requestPayment(
                    @NotNull PaymentRequest request,
                    @NotNull PaymentAction action,
                    @NotNull String paymentMethod,
                    @NotNull NonceCreationListener callback
            ) {
                // Confirms the payment with no extra parameters; the lambdas forward the nonce or
                // the error to the caller's listener and return Unit as the Kotlin function type
                // requires.
                MapActivity.this.confirmPaymentUseCase.confirmPayment(
                        MapActivity.this,
                        MapActivity.this.paymentClientsContainer,
                        request,
                        action,
                        paymentMethod,
                        Collections.emptyMap(),
                        nonceDetails -> {
                            callback.onNonceCreated(nonceDetails);
                            return Unit.INSTANCE;
                        },
                        error -> {
                            callback.onError(error);
                            return Unit.INSTANCE;
                        }
                );
            }

            @NotNull
            @Override
            public BaseRiderActivity getActivity() {
                return MapActivity.this;
            }

            @Override
            public void hideProgress() {
                binding.blockingOverlay.setVisibility(View.GONE);
            }
        });
        // A proposal deeplink in the launch intent is dispatched to the state machine now, before
        // the map is ready.
        handleDeeplinkIntent(getIntent());

        // The live ride state is read now but applied only through the deferred actions, after
        // onMapReady has the map.
        CurrentRideState currentRideState = liveActivityManager.getRideState();
        deferredActions.add(() -> onLiveActivity(currentRideState));

        // Each of these removes the extras it handles from the intent, so handling the same intent
        // again shows nothing twice.
        handleMessageExtras(getIntent(), mapViewModel);
        handleWavExtras(getIntent(), mapViewModel);
        handleProfileDeeplink(getIntent(), mapViewModel);
        mapViewModel.showPendingMessages();

        // Opens another screen when the launch intent names a page.
        handleDeeplinkFromIntent();
        mapViewModel.refreshServices();

        // With stored credentials the saved card is validated now; without them nothing is
        // checked.
        Optional<WhoAmI> credentialsOpt = RepositoriesContainer.getInstance().getCredentialsRepository().getCredentials();
        if (credentialsOpt.isPresent()) {
            new CreditCardHelper().validate(this, credentialsOpt.get(), false, null);
        }

        new PermissionsRequester().request(this);

        waitForRideUseCase = new WaitForRideUseCase(
                RepositoriesContainer.getInstance().getABTestingRepository(),
                RepositoriesContainer.getInstance().getRideRepository(),
                AnalyticsRepositoryEntryPoint.getAnalyticsRepository()
        );

        // A switch to the hidden drawer screen recomputes the map padding.
        drawerRouter.getDrawerScreenLiveData().observe(this, this::onDrawerScreenChanged);
        // The booking flow view is inflated only when a legacy booking state is first entered;
        // setupBookingFlowView then gives it its view model.
        bookingFlowViewHolder = new LazyViewStub<>(binding.bookingFlowStub, this::setupBookingFlowView);
        // Second subscriber of the state machine, held in a field so onDestroy can remove it.
        tripStateMachine.subscribe(stateChangeListener);

        MapActivityExtKt.observeTutorialOverlay(this);
        MapActivityExtKt.listenToMainFlowViewModel(this);
        MapActivityExtKt.listenToTripDetailsCancellingRide(this);
        accessibilityVisibilityHelper.register(this);

        // Pushes the drawer's height into the map view model; onDestroy clears this callback.
        // Returning null satisfies the Unit return type.
        binding.drawerContainer.setDrawerHeightCallback(new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer height) {
                mapViewModel.setDrawerHeight(height);
                return null;
            }
        });
        MapActivityExtKt.updateDrawerContainerVisibility(this);
        MapActivityExtKt.listenToZoomState(this, LifecycleOwnerKt.getLifecycleScope(this), mainFlowMapAdapter,
                binding.mapView, zoomButtonUseCase);
        // The zoom button inside the drawer container uses the same map adapter as the zoom-state
        // listener set up above.
        ZoomButton zoomButton = (ZoomButton) binding.drawerContainer.findViewById(ridewithvia.RMVOnDemand.R.id.zoomButton);
        zoomButton.setMainFlowViewModelAdapter(mainFlowMapAdapter);
        MapActivityExtKt.bindMapCallbacks(this);
        MapActivityExtKt.listenToConsentTypes(this);
        MapActivityExtKt.listenToImLateCancellingRide(this);
        MapActivityExtKt.listenToHeartbeatForZoomButtonVisibility(this);
        MapActivityExtKt.listenToStateAndHeartbeatForLocationUpdates(this);
        // Starts the flow-collecting delegates, bound to this activity's lifecycle scope.
        startCollectDelegates();

        // Comes last, so every controller, view and observer above is attached before the map view
        // model is told setup is complete.
        mapViewModel.onCreateCompleted();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The @Subscribe handlers below receive events only from here until onStop unregisters
        // them.
        ViaRiderApplication.getInstance().getEventBus().register(this);
        binding.mapView.onActivityStart();
        // The map is initialised only when maps are available on the device; otherwise googleMap
        // stays null and methods that need it skip their map work.
        if (ExternalLinkUtils.isMapAvailable(this)) {
            initMapIfNeeded();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        resumed = true;
        binding.mapView.onActivityResume();
        // The top offset depends on the status bar and top bar heights, so it is refreshed on
        // every resume.
        binding.proposalsView.setTopOffset(getProposalTopOffset());

        mapViewModel.onResume();

        // A logout requested while paused runs now; the content update runs only when no logout is
        // pending and its flag is active.
        if (logoutPending) {
            onLogoutRequested();
        } else if (FeatureFlags.LEANPLUM_CONTENT.isActive()) {
            Leanplum.forceContentUpdate();
        }
    }

    /**
     * Initializes the google map if it is not initialized yet.
     */
    protected void initMapIfNeeded() {
        // Once onMapReady has stored the map, later onStart calls do not initialise it again.
        if (googleMap != null) {
            return;
        }

        // Initialisation is asynchronous; onMapReady is called back on this activity.
        binding.mapView.initMap(this);
    }

    @Override
    public void onMapLoaded() {
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        logger.debug("onMapReady");
        // Stored before the null check, so a null map leaves googleMap null and the map setup
        // below is skipped.
        this.googleMap = googleMap;
        if (googleMap != null) {
            binding.mapView.setGoogleMap(googleMap);
            this.googleMap.setOnMapLoadedCallback(this);
            binding.mapView.setMyLocationDotVisibility(true);
            updateUiSettings();
            // The walking pin drawable is used only for its bitmap height, which the pin view
            // needs when attaching to the map.
            BitmapDrawable pin = (BitmapDrawable) ResourcesCompat.getDrawable(getResources(),
                    ridewithvia.RMVOnDemand.R.drawable.free_walking_icon, null);
            binding.pinView.attachToMap(this.googleMap, pin.getBitmap().getHeight());

            // Load map style
            mapStyle = SeasonalConfigRepository.getInstance().getMapStyle(this);
            // A seasonal style is used when one exists; otherwise the bundled raw style is read.
            if (TextUtils.isEmpty(mapStyle)) {
                mapStyle = BaseTextHelper.readRawResource(ridewithvia.RMVOnDemand.R.raw.map_style);
            }

            // Builds the second style by dropping the last character of the style JSON, expected
            // to be the closing bracket of its array, then appending one more rule that turns
            // business points of interest on and closing the array again; for example "[{A}]"
            // becomes "[{A},{poi.business on}]".
            mapStyleWithBusinessPoi = mapStyle.substring(0, mapStyle.length() - 1)
                    + ",{\n" +
                    "    \"featureType\": \"poi.business\",\n" +
                    "    \"stylers\": [\n" +
                    "      {\n" +
                    "        \"visibility\": \"on\"\n" +
                    "      }\n" +
                    "    ]\n" +
                    "  }]";

            // Applies the base style; the initial index of -1 guarantees it is applied.
            setMapStyleIndex(0);
            // The map view model gets the map before setupTripDetails, which reads the map, route
            // and marker controllers from it.
            mapViewModel.setGoogleMap(this.googleMap);
            setupTripDetails();
            if (mapViewModel.getMapController() != null) {
                mapViewModel.getMapController().attachMapView(binding.mapView);
                binding.mapView.setZoomListener(mapViewModel.getMapController());
            }
            // Sub-service zooming works from the map controller's camera state, the polygon
            // delegate and the top map offset in pixels.
            subServicesViewModel.setZoomUseCase(new SubServiceZoomUseCase(
                    mapViewModel.getMapController().getCameraState(),
                    PolygonsUpdateDelegateModule.provideDelegate(),
                    getResources().getDimensionPixelOffset(ridewithvia.RMVOnDemand.R.dimen.map_offset_top)
            ));
            // Dispatches MapReadyEvent with the start location, which tells the state machine the
            // map exists, and then passes the intent to the map view model.
            centerOnStartLocation();
            // The map's my-location layer takes fixes from this source: activate stores its
            // listener, deactivate clears it, and onLocationUpdate feeds whatever listener is
            // stored.
            this.googleMap.setLocationSource(new LocationSource() {
                @Override
                public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
                    MapActivity.setLocationChangedListener(MapActivity.this, onLocationChangedListener);
                }

                @Override
                public void deactivate() {
                    MapActivity.setLocationChangedListener(MapActivity.this, null);
                }
            });
        }

        // Run the actions that were deferred until the map is ready
        deferredActions.runAll();

        // Map gestures on the map view are reported to the idle view model; this runs even when
        // googleMap is null.
        binding.mapView.setMapInteractionListener(viewModelProvider.get(IdleViewModel.class));

        // In map debug mode every zoom level change in the camera state is shown through the zoom
        // level view model.
        if (SettingsManagerProvider.getDefaultManager().isMapDebugEnabled()) {
            mapViewModel.getMapController().getCameraState().zoomLevel.observe(this, this::setMapDebugValue);
        }
    }

    protected void setMapStyleIndex(int index) {
        // The style already applied is not set again; without a map the index is not recorded, so
        // the same call after the map is ready still applies it.
        if (index != currentMapStyleIndex) {
            GoogleMap map = googleMap;
            if (map != null) {
                map.setMapStyle(new MapStyleOptions(index == 0 ? mapStyle : mapStyleWithBusinessPoi));
                currentMapStyleIndex = index;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        binding.mapView.onActivityPause();
        // Cleared after the map view pauses; a logout requested from now on waits for onResume.
        resumed = false;
    }

    @Override
    protected void onStop() {
        // Unregisters before the map view stops, so no event-bus handler runs on a stopped
        // activity.
        ViaRiderApplication.getInstance().getEventBus().unregister(this);
        binding.mapView.onActivityStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Removes both subscribers added in onCreate, since the state machine is a singleton and
        // would otherwise keep calling this activity.
        tripStateMachine.unsubscribeListener(this);
        tripStateMachine.unsubscribeListener(stateChangeListener);
        // Drops the drawer height callback, which refers to this activity.
        binding.drawerContainer.setDrawerHeightCallback(null);
        binding.mapView.onActivityDestroy();
        // Stops any location updates started through startLocationUpdates.
        LocationProvider.getInstance().stopUpdates(locationCallback);
        accessibilityVisibilityHelper.unregister(this);
        // Logs the transition handlers still registered before and after clearing them.
        logger.debug("[" + getClass().getSimpleName() + "] before clearing mStateTransitionHandlers | " + tripStateMachine.describeRemainingHandlers());

        tripStateMachine.clearTransitionHandlers();
        logger.debug("[" + getClass().getSimpleName() + "] after clearing mStateTransitionHandlers | " + tripStateMachine.describeRemainingHandlers());

        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        binding.mapView.onActivityLowMemory();
    }

    @Override
    @Deprecated
    public void onBackPressed() {
        // Back is taken by the first matching case: close an open drawer, enabled dispatcher
        // callbacks, the map view model, leaving POI selection, returning from manual selection or
        // the timetable to pickup and dropoff, hiding the keyboard on an expanded pickup and
        // dropoff sheet, resetting passenger changes; otherwise the state machine gets a
        // back-button event.
        ViaDrawerLayout drawerLayout = binding.drawerLayout;
        if (drawerLayout != null && drawerLayout.isDrawerOpened()) {
            binding.drawerLayout.closeDrawers();
        } else if (getOnBackPressedDispatcher().hasEnabledCallbacks()) {
            // Lets the dispatcher run its enabled callbacks.
            super.onBackPressed();
        } else if (mapViewModel.shouldHandleBackPressed()) {
            mapViewModel.handleBackPressed();
        } else if (binding.addressBottomView.getCurrentViewType() == AddressBottomView.ViewType.POI_SELECTION) {
            viewModelProvider.get(PoiViewModel.class).onDismissPoiButtonClick(null);
        } else if (binding.addressBottomView.getCurrentViewType() == AddressBottomView.ViewType.POI_SELECTION
                || binding.addressBottomView.getCurrentViewType() == AddressBottomView.ViewType.MANUAL_SELECTION
                || binding.timetableBottomView.getCurrentViewType() == PublicTransportTimetableBottomView.ViewType.TIME_TABLE) {
            binding.addressBottomView.setViewType(AddressBottomView.ViewType.PICKUP_DROPOFF);
            binding.timetableBottomView.hide();
        } else if (binding.addressBottomView.getCurrentViewType() == AddressBottomView.ViewType.PICKUP_DROPOFF
                && binding.addressBottomView.getBottomSheetState() == BottomSheetBehavior.STATE_EXPANDED) {
            // A new provider on this activity returns the same AddressesViewModel instance as the
            // other lookups on it.
            AddressesViewModel addressesViewModel = new ViewModelProvider(this).get(AddressesViewModel.class);
            addressesViewModel.hideKeyboard(binding.addressBottomView);
        } else if (binding.addressBottomView.getCurrentViewType() == AddressBottomView.ViewType.CHANGE_PASSENGERS) {
            binding.addressBottomView.resetChangePlusOneTypes();
        } else {
            // When a state asks for default back handling, the activity_back_button_click_action
            // case in onViewAction performs it.
            tripStateMachine.dispatch(new Event.Builder(ClickActivityBackButtonEvent.class));
        }
    }

    public void onServiceAreaChanged(@NotNull ServiceAreaChange serviceAreaChange) {
    }

    public void onMapRefresh() {
        // mapViewModel is null until bindViewModels runs, so it is read into a local and checked
        // before opening feedback.
        LegacyMapViewModel model = mapViewModel;
        if (model != null) {
            model.openFeedback();
        }
    }

    @Deprecated
    public void onCenterLocationRequested(Object payload) {
        // With location services on, the permission request leads on to
        // onLocationPermissionResult; with them off, the state machine is told the button was
        // pressed with GPS off.
        if (LocationUtils.isLocationServicesEnabled(this)) {
            permissionsHelper.requestPermissions(this, REQUEST_LOCATION, this::onLocationPermissionResult,
                    PermissionsHelper.LOCATION_PERMISSIONS);
        } else {
            TripStateMachine.getInstance().dispatch(new Event.Builder(ClickIdleLocationButtonWithGpsTurnedOffEvent.class));
        }
    }

    public void onLogoutRequested() {
        // The logout runs only while resumed, clearing the pending flag; otherwise the flag is set
        // and onResume calls this again.
        if (resumed) {
            logoutPending = false;
            mapViewModel.logout();
            LogOutUseCase.getInstance().execute(true);
        } else {
            logoutPending = true;
        }
    }

    public void updateMapPadding(
            @Nullable State state,
            @Nullable State prevState,
            Integer bottomSheetVisibleHeight,
            @Nullable MapCameraUpdatePayload payload
    ) {
        // Outside the zone (per the current idle state; any non-idle state counts as in zone),
        // with an explicit bottom height, no camera payload and a drawer screen other than home
        // search, padding is left as it is.
        boolean isNotInZone = !mapViewModel.resolveCurrentStateValue(
                IdleState.class,
                idleState -> isInZone(idleState),
                Boolean.TRUE);
        boolean cardExtendHeight = bottomSheetVisibleHeight != -1;
        boolean hasAnimate = payload != null;
        boolean isDrawerDefault = drawerRouter.getCurrentScreen().getValue() instanceof HomeSearchDrawerScreen;
        if (isNotInZone && cardExtendHeight && !hasAnimate && !isDrawerDefault) {
            return;
        }

        // Sizes are collected per dimension type from every DimensionsProvider under the
        // dimensions root, except in the proposal list and prescheduled validation states, where
        // only the values set below count.
        Map<DimensionType, ViewDimension> dimensions = new HashMap<>();

        if (!(state instanceof ProposalsListState ||
                state instanceof PrescheduleProposalsListState ||
                state instanceof RequestingValidatePrescheduledRideState)
        ) {
            collectDimensions(binding.dimensionsRoot, dimensions);
        }

        ViewDimension bottomDimension = dimensions.get(DimensionType.BOTTOM);
        ViewDimension topDimension = dimensions.get(DimensionType.TOP);

        // -1 means no explicit bottom height. An explicit height replaces the collected bottom
        // size; with neither, the bottom is 0.
        if (bottomSheetVisibleHeight > -1) {
            bottomDimension = new ViewDimension(View.class, DimensionType.BOTTOM, bottomSheetVisibleHeight, 0);
        } else if (bottomDimension == null) {
            bottomDimension = new ViewDimension(View.class, DimensionType.BOTTOM, 0, 0);
        }

        // The proposal top offset (status bar plus top bar) is always added to the top, on top of
        // any collected top size.
        if (topDimension != null) {
            topDimension.setSize(topDimension.getSize() + createTopDimension().getSize());
        } else {
            topDimension = createTopDimension();
        }

        // The bottom may not leave less than the minimum map height visible. Example: a 2000 px
        // screen, a 300 px top and a 400 px minimum allow at most 1300 px, so a 1500 px bottom
        // becomes 1300 px. In drawer mode the full bottom size is kept.
        int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        int minVisibleMapHeightPx = getResources().getDimensionPixelSize(ridewithvia.RMVOnDemand.R.dimen.map_min_height);
        int maxAllowedBottomDimensionHeight = screenHeight - topDimension.getSize() - minVisibleMapHeightPx;

        int bottomDimensionHeight = Math.min(maxAllowedBottomDimensionHeight, bottomDimension.getSize());
        if (drawerRouter.isDrawerMode()) {
            bottomDimensionHeight = bottomDimension.getSize();
        }
        bottomDimension.setSize(bottomDimensionHeight);

        dimensions.put(DimensionType.TOP, topDimension);
        dimensions.put(DimensionType.BOTTOM, bottomDimension);

        // In drawer mode with no bottom size, padding is not applied and only the camera move from
        // the payload runs.
        if (bottomDimensionHeight == 0 && drawerRouter.isDrawerMode()) {
            animateCamera(payload);
            return;
        }

        clampDimensions(dimensions);

        // The same dimensions go to the overlay view and the map view; the map view reports
        // whether they changed.
        ViewDimension[] viewDimensions = dimensions.values().toArray(new ViewDimension[0]);
        binding.mapOverlayView.setDimensions(viewDimensions);

        boolean dimensionChanged = binding.mapView.updateDimensions(viewDimensions);
        // Tells the home search data source that map padding has been set.
        EntryPointAccessors.fromActivity(this, MapEntryPoint.class).getHomeSearchDataSource().onMapPaddingSet();
        // The centering button's bottom padding follows the state; calls without a state skip it.
        if (state != null) {
            updateBottomMargin(state);
        }

        // When the padding changed, or a boarded ride is in the origin-after-proposal state, an
        // idle state's camera is moved again to its stored location and zoom, so the target sits
        // correctly in the new visible area.
        if (dimensionChanged || shouldAdjustForBoarded(state, prevState)) {
            if (state != null && state.getPayload() instanceof IdleStatePayload) {
                final IdleStatePayload idleStatePayload = (IdleStatePayload) state.getPayload();
                LatLng idleStateCurrentLocation = ObjectUtils.resolveOrNull(() -> getCurrentMapLatLng(idleStatePayload));
                float cameraZoomLevel = idleStatePayload.getCameraZoomLevel();

                logger.debug("dimensionsChanged currentLocation: " + idleStateCurrentLocation + " cameraZoomLevel " + cameraZoomLevel);

                // Without a map yet, a zoom of 0, or a coordinate of exactly 0 latitude or 0
                // longitude (no known location), the camera is not moved.
                boolean shouldAnimateCamera = googleMap != null && !(state instanceof SetOnMapDestinationState) && cameraZoomLevel > 0 &&
                        idleStateCurrentLocation != null && idleStateCurrentLocation.latitude != 0 && idleStateCurrentLocation.longitude != 0;

                if (shouldAnimateCamera) {
                    logger.debug("dimensionsChanged moving camera " + "newState:" + state);
                    //we must PASS cameraZoomLevel otherwise the current zoom level is taken
                    googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                                    .target(idleStateCurrentLocation)
                                    .zoom(cameraZoomLevel)
                                    .build()),
                            50,
                            null);
                }
            }
        }

        // The payload's camera update runs last, after the padding is set, so the map applies it
        // within the new padding.
        animateCamera(payload);
    }

    /**
     * Dispatches the map ready event with the start location.
     */
    private void centerOnStartLocation() {
        //ignore the retrieved start intent after activity resume
        getIntent().removeExtra(EXTRA_CURRENT_LOCATION_LAT);
        getIntent().removeExtra(EXTRA_CURRENT_LOCATION_LNG);
        LatLng location = getMapStartLocation();
        logger.debug("CHECK_CURRENT_LOCATION, centerOnStartLocation() setAddressForFirstTime: " + location);
        TripStateMachine.getInstance().dispatch(new Event.Builder(MapReadyEvent.class)
                .setPayload(new ViaLatLng(location)));

        LegacyMapViewModel model = mapViewModel;
        if (model != null) {
            // The intent reaches the map view model only after the map-ready event has been
            // dispatched.
            model.handleIntent(getIntent());
        }
    }

    private void onRideCreditClick(View v) {
        // Menu openers go through checkConnectivityThen, which calls them with TRUE when online,
        // or with FALSE after the offline dialog is answered.
        checkConnectivityThen(this::startRideCreditActivity, v);
    }

    private void onViaPassClick(View v) {
        checkConnectivityThen(this::openViaPass, v);
    }

    public void openScheduledRides(View v, Date date, String origin) {
        checkConnectivityThen(isConnected -> openMyNextJourneys(date, origin, isConnected), v);
    }

    public void openHelpCenter(View v, String requestOrigin, boolean shouldTest) {
        ActionCallback<Boolean> actionCallback = isConnected -> openSupportCenter(requestOrigin, isConnected);
        // Callers may skip the connectivity check; the support center then opens as if online.
        if (shouldTest) {
            checkConnectivityThen(actionCallback, v);
        } else {
            actionCallback.call(Boolean.TRUE);
        }
    }

    public void openTickets() {
        checkConnectivityThen(this::openNativeTickets, null);
    }

    public void openRemoteTickets(RemoteTicketsStage stage) {
        checkConnectivityThen(isConnected -> requestRemoteTickets(stage, isConnected), null);
    }

    @Override
    public void onDrawerClosed() {
        mapViewModel.setDrawerOpen(false);
    }

    @Override
    public void onMenuItemClicked(NavigationDrawerItem item, @Nullable MenuItem dynamicMenuItem) {

        // Items that need the network are stopped offline with a connection error before the
        // switch; other items, the ticket ones included, reach their cases, several of which run
        // their own connectivity check.
        if (!ConnectivityUtils.isConnected(this) && (item == NavigationDrawerItem.EDIT_PROFILE
                || item == NavigationDrawerItem.RIDE_CREDIT
                || item == NavigationDrawerItem.BILLING
                || item == NavigationDrawerItem.VIAPASS
                || item == NavigationDrawerItem.SCHEDULED_RIDES
                || item.equals(NavigationDrawerItem.FEEDBACK)
                || item == NavigationDrawerItem.CONCESSION_VISUALIZATION)) {
            DialogUtils.showConnectionError(this);
            return;
        }
        switch (item) {
            case EDIT_PROFILE:
                AnalyticsLogger.logCustomEvent("Clicked on Edit Profile");
                Intent changeDetailsIntent = new Intent(this, ProfileActivity.class);
                // Launched for a result; an OK result logs the rider out in onActivityResult.
                launchForResult(changeDetailsIntent, ACTIVITY_REQUEST_CODE_EDIT_PROFILE);
                break;
            case FAVORITES:
                AnalyticsLogger.logCustomEvent("Clicked on Favorites");
                openFavorites();
                break;
            case PROMO_CODES:
                launchForResult(new Intent(this, PromoCodesActivity.class), ACTIVITY_REQUEST_CODE_PICK_PROMO_CODE);
                break;
            case SHARE:
                AnalyticsLogger.logCustomEvent("Clicked on Share");
                openSpreadTheLove();
                break;
            case FREE_RIDES:
                AnalyticsLogger.logCustomEvent("Clicked on Free Rides");
                openSpreadTheLove();
                break;
            case RIDE_CREDIT:
                AnalyticsLogger.logCustomEvent("Clicked on Ride Credit");
                onRideCreditClick(null);
                break;
            case VIAPASS:
                AnalyticsLogger.logCustomEvent("Clicked on ViaPass");
                onViaPassClick(null);
                break;
            case BILLING:
                if (FeatureFlags.BILLING.isEnabled()) {
                    AnalyticsLogger.logCustomEvent("Clicked on Billing");
                    // Opens only when the billing flag is enabled; otherwise the click does
                    // nothing.
                    launchActivity(EditCreditCardActivity.createIntent(this));
                }
                break;
            case RIDE_HISTORY: {
                AnalyticsLogger.logCustomEvent("Clicked on History");
                Intent historyIntent = new Intent(this, HistoryActivity.class);
                // Brings an existing history screen forward instead of stacking a new one.
                historyIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                launchActivity(historyIntent);
                break;
            }
            case INBOX: {
                // The unread count is kept in a final local so the anonymous map initializer below
                // can report it with the navigation event.
                final int unreadCount = BadgeUtils.getUnreadCount();
                AnalyticsLogger.logCustomProperty(
                        "notification_center_menu_click",
                        MParticle.EventType.Navigation,
                        new HashMap<String, String>() {{
                            put("unread_notifications_ctr", String.valueOf(unreadCount));
                        }}
                );
                logger.debug("INBOX_CHECK, MPARTICLE_EVENT_NOTIFICATIONS_CENTER_CLICKED = " + unreadCount);
                launchActivity(new Intent(this, InboxActivity.class));
                break;
            }
            case SCHEDULED_RIDES:
                openScheduledRides(null, null, "side_menu");
                break;
            case FEEDBACK:
                mapViewModel.openFeedback();
                break;
            case HELP_CENTER:
            case CONTACT_US:
                openHelpCenter(null, "side_menu", true);
                break;
            case EXTERNAL_APP_LINK: {
                // Uses the menu item's package name, falling back to the configured package name
                // string when the resolved name is null or empty.
                String packageName = ObjectUtils.resolveOrNull(() -> getMenuPackageName(dynamicMenuItem));
                ExternalLinkUtils.openExternalLink(this,
                        TextUtils.isEmpty(packageName)
                                ? getString(ridewithvia.RMVOnDemand.R.string.action_external_app_packagename) : packageName,
                        null);
                break;
            }
            case URL:
                if (dynamicMenuItem != null) {
                    ExternalLinkUtils.openExternalLink(this, null, dynamicMenuItem.getActionData().getUrl());
                    break;
                }
                logger.warning("URL menu item is null");
                break;
            case TICKETS:
                openTickets();
                break;
            case CONCESSION_VISUALIZATION:
                // Passes the account's WAV info and the menu label, or an empty label when none
                // resolves, with the side menu as origin.
                launchActivity(ConcessionsActivity.createIntent(this,
                        ((GetAccountResponse) accountManager.getData().getValue()).getWavInfo(),
                        "side_menu", ObjectUtils.resolveOrElse(() -> getMenuLabel(dynamicMenuItem), "")));
                break;
            case WEB_TICKETS: {
                // side menu has two entries for web tickets - "My tickets" and "Purchase tickets"
                final MyTicketsClickAnalyticsEvent myTicketsClickAnalyticsEvent =
                        new MyTicketsClickAnalyticsEvent(AccessFromScreenEnum.SideMenu, getRiderId());
                AnalyticsTracker.fromContext(this).trackAnalyticsLog(myTicketsClickAnalyticsEvent);
                openRemoteTickets(RemoteTicketsStage.RIDER_TICKETS);
                break;
            }
            case PURCHASE_WEB_TICKETS: {
                final MyTicketsClickAnalyticsEvent purchaseTicketsAnalyticsEvent =
                        new MyTicketsClickAnalyticsEvent(AccessFromScreenEnum.SideMenu, getRiderId());
                AnalyticsTracker.fromContext(this).trackAnalyticsLog(purchaseTicketsAnalyticsEvent);
                openRemoteTickets(RemoteTicketsStage.PURCHASE_TICKETS);
                break;
            }
            case SCAN_TICKET:
                launchActivity(AddTicketActivity.createIntent(this, AccessFromScreenEnum.SideMenu.getValue(), paymentClientsContainer));
                break;
            case MANUAL_TICKET:
                openRemoteTickets(RemoteTicketsStage.ADD_TICKET);
                break;
            default:
                break;
        }
    }

    private void onDrawerScreenChanged(DrawerScreen drawerScreen) {
        // Only the hidden drawer screen recomputes the padding here.
        if (drawerScreen instanceof DrawerScreen.Hidden) {
            updateMapPadding(null, null, -1, null);
        }
    }

    /**
     * Run through LifecycleAction from onStateChanged; the Long argument is not used, and null is
     * returned for the Unit result.
     */
    private Unit onStateChangedAction(State state, State previousState, Long value) {
        updateMapPadding(state, previousState, -1, null);
        return null;
    }

    /**
     * Shows the current zoom level in the map debug view model.
     */
    private void setMapDebugValue(Float zoomLevel) {
        zoomLevelViewModel.setZoomLevel(zoomLevel);
    }

    /**
     * Subscribes this activity to the state machine's live data for the class, with
     * viewActionObserver receiving its UI actions, and records it in viewModelMap.
     */
    private <T extends ViaRiderStateMachineViewModel> MutableLiveData<T> getViewModel(Class<T> viewModelClass) {
        MutableLiveData<T> viewModel = tripStateMachine.observeViewModel(this, viewModelClass, viewActionObserver);
        viewModelMap.put(viewModelClass, viewModel);
        return viewModel;
    }

    /**
     * Same as getViewModel, but the view model is built by the given factory.
     */
    private <T extends ViaRiderStateMachineViewModel> MutableLiveData<T> getViewModelWithFactory(Class<T> viewModelClass, ViewModelProvider.Factory factory) {
        MutableLiveData<T> viewModel = tripStateMachine.observeViewModelWithFactory(this, viewModelClass, factory,
                viewActionObserver);
        viewModelMap.put(viewModelClass, viewModel);
        return viewModel;
    }

    private boolean isPendingForAssignment() {
        return mapViewModel.isPendingForAssignment();
    }

    void startLocationUpdates() {
        // Does nothing while a subscription exists, so repeated calls do not stack subscriptions.
        if (locationCallback != null) {
            return;
        }

        locationCallback = LocationProvider.getInstance().startLocationUpdates(this::onLocationUpdate, ANIMATION_LIMITER_MILLISECONDS);
    }

    void stopLocationUpdates() {
        LocationProvider.getInstance().stopUpdates(locationCallback);
        locationCallback = null;
    }

    private void onLocationUpdate(Location location) {
        // Read into a local because deactivate can clear the field at any time.
        LocationSource.OnLocationChangedListener listener = locationChangedListener;
        if (listener != null) {
            listener.onLocationChanged(location);
        }

        // In any idle state the fix also updates the idle view model's visibility.
        if (tripStateMachine.isStateInstanceOf(IdleState.class)) {
            onIdleLocation(location);
        }
    }

    void onIdleLocation(Location location) {
        IdleViewModel idleViewModel = (IdleViewModel) binding.getIdleViewModel().getValue();
        idleViewModel.updateVisibility(location, null);
    }

    private void startCollectDelegates() {
        // The runner collects each delegate's flow in the lifecycle scope: proposal error dialogs,
        // my-location dot visibility, the active city chosen from the polygon under a location,
        // and van location updates from the animated van marker.
        new CollectDelegatesRunner(this, LifecycleOwnerKt.getLifecycleScope(this),
                List.of(
                        new ProposalErrorDialogDelegate(proposalDialogNavigator, viewModelProvider.get(ProposalViewModel.class).getFilteredEvents()),
                        new MyLocationDotVisibilityDelegate(this, liveActivityManager, () -> getMapController()),
                        new UpdateActiveCityByPolygonDelegate(
                                tripStateMachine.getCurrentStateFlow(),
                                location -> updateCityForLocation(location),
                                this::getCityId,
                                location -> findServicePolygon(location)),
                        new AnimatedVanMarkerCameraUpdateDelegate(
                                mainFlowMapAdapter,
                                vanRouteRepository.getVanLocations(),
                                location -> onMapLocationChanged(location)
                        )
                )
        ).start();
    }

    private void checkConnectivityThen(@NonNull final ActionCallback<Boolean> action, final View clickedView) {
        // Offline, the clicked view is made unclickable so it cannot be pressed again while the
        // dialog is up; onConnectivityDialogCancel makes it clickable again and calls the action
        // with FALSE. Online, the action runs at once with TRUE.
        if (!ConnectivityUtils.isConnected(this)) {
            if (clickedView != null) {
                clickedView.setClickable(false);
            }
            DialogUtils.showConnectionErrorDialog(this,
                    (dialog, which) -> onConnectivityDialogCancel(clickedView, action, dialog, which));
        } else {
            action.call(Boolean.TRUE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result reaches the legacy map view model first.
        mapViewModel.onActivityResult(requestCode, resultCode, data);

        // Then at most one registered view model consumes it: the first whose result codes include
        // the request code and whose handler returns true. viewModelMap is a HashMap, so the order
        // of candidates is not fixed.
        for (MutableLiveData<? extends ViaRiderStateMachineViewModel> viewModel : viewModelMap.values()) {
            if (viewModel.getValue() != null
                    && viewModel.getValue().getActivityResultCodes().contains(requestCode)
                    && viewModel.getValue().onActivityResult(requestCode, resultCode, data)) {
                // Stop after providing the result to one view model.
                break;
            }
        }

        // The switch runs whatever the view models did with the result.
        switch (requestCode) {
            case ACTIVITY_REQUEST_CODE_PICK_PROMO_CODE:
                // A promo code chosen with OK reloads the service polygons, if the polygons view
                // model is registered.
                if (resultCode == Activity.RESULT_OK) {
                    PolygonsViewModel polygonsViewModel = ObjectUtils.resolveOrNull(this::getPolygonsViewModel);
                    if (polygonsViewModel != null) {
                        polygonsViewModel.reloadPolygons();
                    }
                }
                break;
            case ACTIVITY_REQUEST_CODE_ACCEPT_PROPOSAL:
                // Result code 7 with the error extra carries an API error from proposal
                // acceptance, which the proposal error handler shows.
                if (resultCode == 7 && data.hasExtra("accept_proposal_error")) {
                    APIError apiError = (APIError) data.getSerializableExtra("accept_proposal_error");
                    if (apiError != null) {
                        proposalErrorHandler.handle(proposalDialogNavigator, apiError, this);
                    }
                }
                break;
            case ACTIVITY_REQUEST_CODE_MY_NEXT_JOURNEYS:
                // Closes the open drawer when the journeys screen returned OK with its
                // set-pickup-time flag set to true.
                if (resultCode == Activity.RESULT_OK && data != null
                        && data.hasExtra("via.rider.activities.MyNextJourneysActivity.SET_PICKUP_TIME_EXTRA")
                        && data.getBooleanExtra("via.rider.activities.MyNextJourneysActivity.SET_PICKUP_TIME_EXTRA", false)
                        && binding.drawerLayout.isDrawerOpened()) {
                    binding.drawerLayout.closeDrawers();
                }
                break;
            case ACTIVITY_REQUEST_CODE_SCHEDULED_RIDES_CAN_ONLY_CLOSE_WITH_BACK_ARROW: {
                final StateMachine stateMachine = TripStateMachine.getInstance();
                // Back from scheduled rides with data while a proposal list is shown, the proposal
                // view model re-books if the proposal was prescheduled.
                if ((stateMachine.isStateInstanceOf(ProposalsListState.class)
                        || stateMachine.isStateInstanceOf(PrescheduleProposalsListState.class)) && data != null) {
                    viewModelProvider.get(ProposalViewModel.class).rebookIfPrescheduled();
                }
                break;
            }
            case ACTIVITY_REQUEST_CODE_EDIT_PROFILE:
                if (resultCode == Activity.RESULT_OK) {
                    logger.debug("CHECK_LOGOUT, logout");
                    onLogoutRequested();
                }
                break;
            default:
                break;
        }
    }

    private void openFavorites() {
        launchForResult(new Intent(this, FavoritesActivity.class), ACTIVITY_REQUEST_CODE_PICK_FAVORITE_ADDRESS);
    }

    private void onLegacyBookingFlowStateChanged(State state, State previousState) {
        // States listed in LEGACY_STATES show the booking flow view; on the first such state it is
        // inflated and rendered with the current and previous states, and any other state hides
        // it.
        if (LegacyBookingFlowView.LEGACY_STATES.stream().anyMatch(legacyState -> isStateInstance(state, legacyState))) {
            if (!bookingFlowViewHolder.isViewInflated()) {
                bookingFlowViewHolder.inflate();
                bookingFlowViewHolder.getView()
                        .withStates(state, previousState)
                        .render();
            }

            bookingFlowViewHolder.getView().setVisibility(View.VISIBLE);
        } else {
            bookingFlowViewHolder.getView().setVisibility(View.GONE);
        }
    }

    private static boolean isStateInstance(State state, Class stateClass) {
        return stateClass.isInstance(state);
    }

    /**
     * Centers on route according in case that a line details route is displayed.
     * Otherwise it centers on user's location.
     *
     * @param view the view that was clicked.
     */
    private void onCenteringButtonClick(View view) {
        // In route mode a press refits the line route and then switches the button back to
        // location mode, so the next press centres on the rider.
        if (CenteringButtonType.ROUTE.equals(binding.centeringButton.getButtonType())) {
            resetCenteringToLocation();
        } else {
            onCenterLocationRequested(null);
        }
    }

    /**
     * Centers on the route and sets the centering button type to centering on the user's location.
     */
    private void resetCenteringToLocation() {
        // centerOnRoute sets the type to ROUTE, which is then overwritten with LOCATION.
        centerOnRoute(null);
        binding.centeringButton.setButtonType(CenteringButtonType.LOCATION);
    }

    /**
     * Centers on route with an optional destination location.
     *
     * @param destination the destination to center on.
     */
    private void centerOnRoute(LatLng destination) {
        binding.centeringButton.setButtonType(CenteringButtonType.ROUTE);
        // The last line info response supplies the route polylines; when they cannot be resolved,
        // only the destination, if given, is fitted.
        final GetLineInfoResponse getLineInfoResponse = RepositoriesContainer.getInstance().getGetLineInfoResponseRepository().getGetLineInfoResponse();
        updateBookingMarkers(ObjectUtils.resolveOrNull(() -> getLinePolylines(getLineInfoResponse)), destination);
    }

    /**
     * Update current map viewport to display marker(s)
     *
     * @param polylineStyles the route points to display, may be null.
     * @param destination    the destination to center on, may be null.
     */
    private void updateBookingMarkers(@Nullable List<ViaLatLng> polylineStyles, @Nullable LatLng destination) {
        final BookingMarkersViewModel bookingMarkersViewModel = (BookingMarkersViewModel) binding.getBookingMarkersViewModel().getValue();
        if (bookingMarkersViewModel != null) {
            // Both inputs may be null, and then an empty point list is passed on to
            // fitCameraToPoints.
            final ArrayList<ViaLatLng> latLngs = new ArrayList<>();
            if (polylineStyles != null) {
                latLngs.addAll(polylineStyles);
            }
            if (destination != null) {
                latLngs.add(ViaLatLng.fromGoogle(destination));
            }
            bookingMarkersViewModel.fitCameraToPoints(latLngs);
        }
    }

    public void closeActiveDialog() {
        Fragment fragment = activeDialog;
        // Only a dialog still added to its fragment manager is dismissed. Dismissal allows state
        // loss so it also works after onSaveInstanceState, and an IllegalStateException is logged
        // rather than thrown.
        if (fragment != null && fragment.isAdded()) {
            logger.debug("closeActiveDialog");
            try {
                activeDialog.dismissAllowingStateLoss();
            } catch (IllegalStateException e) {
                logger.warning("Exception while closing a dialog of type " + activeDialog.getClass().getSimpleName(), e);
            }
        }
    }

    public void updateUiSettings() {
        if (googleMap != null) {
            // Touch exploration on means a screen reader drives the map; FALSE is used when the
            // check yields nothing.
            final boolean isAccessibilityServiceRunning = ObjectUtils.resolveOrElse(this::isTouchExplorationEnabled, Boolean.FALSE);
            // Set UiSettings
            final UiSettings uiSettings = googleMap.getUiSettings();
            uiSettings.setCompassEnabled(true);
            uiSettings.setZoomControlsEnabled(false);
            uiSettings.setRotateGesturesEnabled(false);
            uiSettings.setMyLocationButtonEnabled(false);
            uiSettings.setTiltGesturesEnabled(false);
            // All gestures are switched off first, then zoom and scroll are turned back on only
            // without touch exploration; the reverse order would switch them off again.
            uiSettings.setAllGesturesEnabled(false);
            uiSettings.setZoomGesturesEnabled(!isAccessibilityServiceRunning);
            uiSettings.setScrollGesturesEnabled(!isAccessibilityServiceRunning);
            uiSettings.setMapToolbarEnabled(false);
        }
    }

    /**
     * Sets the view model on the inflated booking flow view.
     *
     * @param viewStub the view stub of the view.
     * @param view     the inflated booking flow view.
     */
    private void setupBookingFlowView(final ViewStub viewStub, final LegacyBookingFlowView view) {
        // getViewModel also registers the proposal view model in viewModelMap and observes its UI
        // actions.
        view.setViewModel(getViewModel(ProposalViewModel.class));
    }

    private void observeFeedback(final RideRouteResetUseCase resetUseCase) {
        // All three observers follow this activity's lifecycle; the route reset use case is kept
        // for the feedback result.
        feedbackViewModel.getLoading().observe(this, this::setLoadingVisible);
        feedbackViewModel.getError().observe(this, this::showApiError);
        feedbackViewModel.getFeedbackResult().observe(this, data -> handleRideFeedbackResult(resetUseCase, data));
    }

    private void handleRideFeedbackResult(
            final RideRouteResetUseCase resetUseCase,
            final Pair data
    ) {
        // A null pair closes the feedback dialog unless the activity is finishing. A pair resets
        // the ride route through the use case, then shows feedback for the posted ride data and
        // the feedback parcel.
        if (data == null) {
            if (!isFinishing()) {
                feedbackDialogManager.dismiss();
            }
            return;
        }

        resetUseCase.clearAll();
        feedbackDialogManager.show(mapViewModel.getFeedbackContext(), feedbackViewModel,
                (PostRideDataResponse) data.getFirst(), (RideFeedbackParcel) data.getSecond());
    }

    private void showDialog(DialogData dialog) {
        if (dialog != null) {
            showDialogUseCase.show(dialog, this);
        }
    }

    private Boolean isTouchExplorationEnabled() {
        final AccessibilityManager manager = (AccessibilityManager) this.getSystemService(ACCESSIBILITY_SERVICE);
        return manager.isTouchExplorationEnabled();
    }

    private Long getRiderId() {
        return RepositoriesContainer.getInstance().getCredentialsRepository().getRiderId();
    }

    private void openSupportCenter(String origin, Boolean isConnected) {
        // Opens the support center with its origin only when online.
        if (isConnected) {
            launchActivity(new Intent(this, SupportCenterActivity.class) {{
                putExtra(SupportCenterActivity.EXTRA_SOURCE, origin);
            }});
        }
    }

    private void openMyNextJourneys(Date date, String origin, Boolean isConnected) {
        if (Boolean.TRUE.equals(isConnected)) {
            final Intent intent = new Intent(this, MyNextJourneysActivity.class);
            // The journeys screen hears a proposal is in progress only when the state is a
            // ProposalState and no date was given; a given date is passed as epoch milliseconds.
            final boolean isProposalState = ProposalState.class.isInstance(TripStateMachine.getInstance().getState());
            intent.putExtra("via.rider.activities.MyNextJourneysActivity.IS_DURING_PROPOSAL_EXTRA", isProposalState && date == null);

            if (date != null) {
                intent.putExtra("via.rider.activities.MyNextJourneysActivity.SET_DATE_EXTRA", date.getTime());
            }
            intent.putExtra("via.rider.activities.MyNextJourneysActivity.ORIGIN_EXTRA", origin);
            launchForResult(intent, ACTIVITY_REQUEST_CODE_MY_NEXT_JOURNEYS);
        }
    }

    /**
     * Move the center of the camera to the pointed location.
     *
     * @param location the destination to move to the center.
     */
    private void onLocationSelected(LatLng location) {
        // With line details the route and the location are fitted; in idle states other than the
        // timetable the state machine is told the current-location button was pressed with this
        // location; otherwise the camera animates straight there at zoom 17.
        if (googleMap != null && location != null) {
            final State tripState = TripStateMachine.getInstance().getState();
            if (tripState instanceof IdlePublicTransportationLineDetailsInterface) {
                centerOnRoute(location);
            } else if (tripState instanceof IdleState && !(tripState instanceof IdlePublicTransportationTimetableInterface)) {
                TripStateMachine.getInstance().dispatch(new Event.Builder(ClickIdleCurrentLocationButtonEvent.class)
                        .setPayload(new ViaLatLng(location)));
            } else {
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                        .target(location)
                        .zoom(17.0F)
                        .build()));
            }
        }
    }

    /**
     * Opens the app settings if the user agreed to do so.
     *
     * @param isGranted - whether the user agreed to open the settings.
     */
    private void onPermissionSettingsResult(Boolean isGranted) {
        logger.debug("Permissions: open permissions settings = " + isGranted);
        if (isGranted) {
            PermissionsHelper.openAppSettings(this);
        }
    }

    /**
     * Centers on the current location when the permission is granted, otherwise offers the settings.
     *
     * @param isGranted - result for the permission request.
     */
    private void onLocationPermissionResult(Boolean isGranted) {
        // Granted, an async location fix goes to onLocationSelected; permanently denied, a dialog
        // offers the app settings; denied otherwise, nothing happens.
        if (isGranted) {
            requestAsyncLocation(this::onLocationSelected, ANIMATION_LIMITER_MILLISECONDS);
        } else if (permissionsHelper.isPermanentlyDenied(PermissionsHelper.LOCATION_PERMISSIONS)) {
            String permissionMessage = getString(ridewithvia.RMVOnDemand.R.string.permission_location_prompt);
            PermissionsHelper.showSettingsDialog(this, permissionMessage, this::onPermissionSettingsResult);
        }
    }

    /**
     * Updates the map bottom padding through the centering button.
     */
    private void setMapBottomPadding(int bottomPadding, boolean shouldAnimate) {
        binding.centeringButton.updateBottomPadding(bottomPadding, shouldAnimate);
    }

    private void updateBottomMargin(State state) {
        final int marginBottom;
        // Bottom padding for the centering button by state: the timetable peek height, none for
        // on-map and after-proposal selection states, the address sheet's peek height for other
        // idle states when it is not negative, and no change otherwise. The computed value is only
        // logged.
        if (state instanceof IdlePublicTransportationTimetableInterface) {
            // Timetable card is displayed
            marginBottom = binding.timetableBottomView.getPeekHeight();
            setMapBottomPadding(marginBottom, true);
        } else if (ObjectUtils.isInstanceOfAny(state, SetOnMapInterface.class, SetOriginAfterProposalState.class,
                SetDestinationAfterProposalState.class, SetOriginLastKnownLocationState.class)) {
            // Do not set any padding
            setMapBottomPadding(0, false);
            marginBottom = 0;
        } else if (state instanceof IdleState) {
            marginBottom = binding.addressBottomView.getPeekHeight();
            if (marginBottom >= 0) {
                setMapBottomPadding(marginBottom, true);
            }
        } else {
            marginBottom = 0;
        }

        logger.debug("calculateHeight margin bottom: " + marginBottom);
    }

    private void calculateMarginHeight(MarginHeightPayload marginPayload) {
        // The payload chooses the source: its fixed height, the address sheet's peek height
        // (skipped when negative), the measured bottom sheet content height, or no padding.
        int marginHeight = marginPayload.getHeight();
        if (marginPayload.isFixedHeight()) {
            setMapBottomPadding(marginHeight, true);
        } else if (marginPayload.isAddressBottomView()) {
            marginHeight = binding.addressBottomView.getPeekHeight();
            if (marginHeight >= 0) {
                setMapBottomPadding(marginHeight, true);
            }
        } else if (marginPayload.isBottomSheetContent()) {
            marginHeight = binding.bookingBottomSheet.getBottomSheetContentView().getMeasuredHeight();
            setMapBottomPadding(marginHeight, true);
        } else {
            marginHeight = 0;
            setMapBottomPadding(0, false);
        }

        logger.debug("calculateMarginHeight margin bottom: " + marginHeight);
    }

    private void startRideCreditActivity(Boolean isConnected) {
        launchForResult(RideCreditActivity.createIntent(this), ACTIVITY_REQUEST_CODE_RIDE_CREDIT);
    }

    private void openViaPass(Boolean isConnected) {
        if (isConnected) {
            launchForResult(ViaPassActivity.createIntent(this), ACTIVITY_REQUEST_CODE_MY_VIA_PASS);
        }
    }

    private void onLiveActivity(CurrentRideState currentRideState) {
        // Passes the live ride state with a true flag; it runs from the deferred actions once the
        // map is ready.
        mapViewModel.onLiveActivityState(currentRideState, true);
    }

    private void onSynchronizeCity() {
        // After a city sync, extra-passenger state and plus-one types are reset before services
        // are refreshed.
        extraPassengersRepository.reset();
        PlusOneTypeManager.getInstance().reset();
        mapViewModel.refreshServices();
    }

    /**
     * Moves the camera to the passed event camera update.
     *
     * @param e event that contains the camera update.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCameraUpdateRequestEvent(CameraUpdateRequestEvent e) {
        animateCamera(new MapCameraUpdatePayload(e.getCameraUpdate()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateMapPaddingEvent(CameraPaddingEvent e) {
        // The event carries its own bottom height and optional camera update; with no state,
        // updateBottomMargin is skipped.
        if (e != null) {
            updateMapPadding(null, null, e.getBottomPadding(), e.getCameraUpdatePayload());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnimateMapEvent(MapCameraUpdateEvent e) {
        animateCamera(e.getPayload());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSynchronizeCityCompleteAfterSubServicesChangedEvent(SubServicesChangedEvent e) {
        onSynchronizeCity();
    }

    public boolean isNotPendingForAssignment() {
        LegacyMapViewModel model = mapViewModel;
        // Without a map view model this reports false.
        if (model != null) {
            return !model.isPendingForAssignment();
        }
        return false;
    }

    public void animateCamera(@Nullable MapCameraUpdatePayload cameraUpdatePayload) {
        // Nothing happens without a payload or before the map is ready.
        if (cameraUpdatePayload != null && googleMap != null) {
            // On cancel or finish, if the payload has an event for it, the map view is told the
            // animation ended and that event is dispatched; with no event neither happens.
            GoogleMap.CancelableCallback cancelableCallback = new GoogleMap.CancelableCallback() {
                @Override
                public void onCancel() {
                    if (cameraUpdatePayload.getOnCancelEvent() != null) {
                        binding.mapView.onCameraAnimationEnded();
                        tripStateMachine.dispatch(cameraUpdatePayload.getOnCancelEvent());
                    }
                }

                @Override
                public void onFinish() {
                    if (cameraUpdatePayload.getOnFinishEvent() != null) {
                        binding.mapView.onCameraAnimationEnded();
                        tripStateMachine.dispatch(cameraUpdatePayload.getOnFinishEvent());
                    }
                }
            };

            // No duration uses the map's default animation; 0 moves instantly with moveCamera,
            // which takes no callback, so no finish event is dispatched; any other value animates
            // for that many milliseconds.
            if (cameraUpdatePayload.getDuration() == null) {
                googleMap.animateCamera(cameraUpdatePayload.getCameraUpdate(), cancelableCallback);
            } else if (cameraUpdatePayload.getDuration().intValue() == 0) {
                googleMap.moveCamera(cameraUpdatePayload.getCameraUpdate());
            } else {
                googleMap.animateCamera(cameraUpdatePayload.getCameraUpdate(), cameraUpdatePayload.getDuration().intValue(), cancelableCallback);
            }
        }
    }

    /**
     * If the map height left between top and bottom padding is smaller than the tallest marker
     * pin, the bottom shrinks by the shortfall. Example: a 1000 px container, 200 px top and 700
     * px bottom leave 100 px; with a 150 px pin the bottom becomes 700 + 100 - 150 = 650 px,
     * leaving 150 px. A missing bottom is left alone.
     */
    private void clampDimensions(Map<DimensionType, ViewDimension> dimensionMap) {
        ViewDimension bottomDimension = dimensionMap.get(DimensionType.BOTTOM);
        ViewDimension topDimension = dimensionMap.get(DimensionType.TOP);

        // total map free space
        int availableMapSize = binding.mapContainer.getHeight();

        if (bottomDimension != null) {
            availableMapSize -= bottomDimension.getSize();
        }

        if (topDimension != null) {
            availableMapSize -= topDimension.getSize();
        }

        if (bottomDimension != null && availableMapSize < maxMarkerPinHeight) {
            bottomDimension.setSize(bottomDimension.getSize() + availableMapSize - maxMarkerPinHeight);
        }
    }

    /**
     * Initializing the {@link DrawerToggle} for the drawer layout.
     */
    private void setupDrawerToggle() {
        // The toggle is registered as a drawer listener with its indicator disabled, and handed to
        // the map view model.
        drawerToggle = new DrawerToggle(this,
                binding.drawerLayout,
                ridewithvia.RMVOnDemand.R.string.drawer_open,
                ridewithvia.RMVOnDemand.R.string.drawer_close,
                navDrawerManager
        );
        // Set the drawer toggle as the DrawerListener
        binding.drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.setDrawerIndicatorEnabled(false);
        mapViewModel.setDrawerToggle(drawerToggle);
    }

    private void openNativeTickets(Boolean isConnected) {
        if (Boolean.TRUE.equals(isConnected)) {
            launchActivity(NativeTicketsActivity.createIntent(this));
        }
    }

    private void requestRemoteTickets(RemoteTicketsStage ticketsStage, Boolean isConnected) {
        if (Boolean.TRUE.equals(isConnected)) {
            // Shows progress while the verification URL is requested for the given stage; both
            // callbacks hide it again.
            mapViewModel.setProgressVisible(true);
            webVerificationRepository.requestWebVerification(
                    ticketsStage,
                    LocaleUtils.getLocale(this),
                    null,
                    this::onWebTicketsResponse,
                    this::onWebTicketsError,
                    false
            );
        }
    }

    private void onWebTicketsResponse(WebVerificationResponse response) {
        mapViewModel.setProgressVisible(false);
        // A missing response or an empty URL shows a generic server error instead of opening the
        // page.
        if (response == null || TextUtils.isEmpty(response.getUrl())) {
            DialogUtils.showAlert(this, getString(via.rider.infra.R.string.error_server));
            return;
        }

        // Opens the ticket web page with the response's title, URL and allowed script domains,
        // recorded as reached from the side menu.
        final RemoteTicketsActivity.RemoteTicketsActivityIntentData data = new RemoteTicketsActivity.RemoteTicketsActivityIntentData(
                response.getTitle(),
                response.getUrl(),
                response.getJavaScriptAllowedDomains(),
                AccessFromScreenEnum.SideMenu,
                paymentClientsContainer
        );
        final Intent intent = RemoteTicketsActivity.createIntent(this, data);
        launchActivity(intent);
    }

    private void onWebTicketsError(APIError error) {
        mapViewModel.setProgressVisible(false);
        logger.warning("on startWebTicketsActivity WebVerificationDetailsRequest.onError" + error);
        showErrorDialog(error, null);
    }

    private RideMapController getMapController() {
        return mapViewModel.getMapController();
    }

    @NonNull
    IdleViewModel getIdleViewModel() {
        return viewModelProvider.get(IdleViewModel.class);
    }

    @NonNull
    PoiViewModel getPoiViewModel() {
        return viewModelProvider.get(PoiViewModel.class);
    }

    public PolygonsViewModel getPolygonsViewModel() {
        // Reads the view model registered through the factory in bindViewModels; callers wrap this
        // in resolveOrNull.
        return (PolygonsViewModel) viewModelMap.get(PolygonsViewModel.class).getValue();
    }

    @Override
    public void onStateChanged(State state, State previousState) {
        TripStateMachine.getInstance().updateState(state);

        // Marker states and states the machine ignores get no UI updates.
        if (state instanceof StateMarker ||
                TripStateMachine.getInstance().isIgnoredState(state.getClass())) {
            return;
        }

        // Entering the home preschedule timeslot state, not moving within it, validates the
        // prescheduled ride.
        if (state instanceof HomePrescheduleTimeslotState && !(previousState instanceof HomePrescheduleTimeslotState)) {
            final ViewModelProvider viewModelProvider = new ViewModelProvider(this);
            final HomePrescheduleTimeslotsViewModel viewModel = viewModelProvider.get(HomePrescheduleTimeslotsViewModel.class);
            viewModel.validatePrescheduledRide();
        }

        updateBottomMargin(state);

        // Since && binds tighter than ||, padding is recomputed for idle states that hide help
        // actions and are not address editing, origin, destination or map-moving states, and
        // always for the four on-map and after-proposal selection states. LifecycleAction ties the
        // update to this activity's lifecycle.
        if (state instanceof IdleState
                && !((IdleStatePayload) state.getPayload()).getCorePayload().isHelpSupportActionsVisible()
                && !(state instanceof EditIdleAddressStateInterface) && !(state instanceof SetOriginState)
                && !(state instanceof SetDestinationState) && !(state instanceof MapMovingStateInterface)
                || state instanceof SetOnMapOriginState
                || state instanceof SetOnMapDestinationState
                || state instanceof SetOriginAfterProposalState
                || state instanceof SetDestinationAfterProposalState) {
            new LifecycleAction(
                    getLifecycle(),
                    value -> onStateChangedAction(state, previousState, value)
            );
        }

        // Leaving line details resets the centering button to location mode.
        if (previousState instanceof IdlePublicTransportationLineDetailsInterface
                && !(state instanceof IdlePublicTransportationLineDetailsInterface)) {
            binding.centeringButton.setButtonType(CenteringButtonType.LOCATION);
        }
    }

    private boolean shouldAdjustForBoarded(@Nullable State state, @Nullable State previousState) {
        // True in the origin-after-proposal state while a ride is boarded; the previous state is
        // not consulted.
        return (state instanceof SetOriginAfterProposalState) &&
                rideStatusManager.hasRideStatus(null, RideStatus.BOARDED);
    }

    void showServiceAreas() {
        final BaseRiderTripState state = (BaseRiderTripState) tripStateMachine.getState();
        final RideMapController mapController = mapViewModel.getMapController();

        // Service areas are drawn only when the controller exists and the current state asks for
        // them.
        if (mapController != null && state != null && state.showServiceAreas()) {
            mapController.showServiceAreas();
        }
    }

    private static LatLng getCurrentMapLatLng(IdleStatePayload idleStatePayload) {
        return idleStatePayload.getCurrentMapLocation().getGoogleStyleLatLng();
    }

    private ServicePolygon findServicePolygon(ViaLatLng location) {
        return polygonsUseCase.getPolygonByLocation(location.getGoogleStyleLatLng(), true);
    }

    private Unit updateCityForLocation(ViaLatLng location) {
        // Requests the city for the location with the default timeout; returns Unit for the
        // delegate's function type.
        requestCityForLocation(location, null, new RequestFailureInvestigation(getClass(), "onApiClientConnected"), false,
                RiderFrontendConsts.DEFAULT_TIMEOUT_IN_MILLIS, null);
        return Unit.INSTANCE;
    }

    private static Boolean isInZone(IdleState idleState) {
        return idleState.getPayload().isInZone();
    }

    private static List<ViaLatLng> getLinePolylines(final GetLineInfoResponse getLineInfoResponse) {
        return getLineInfoResponse.getPolylines();
    }

    private static List<ViaLatLng> getLinePolylinesForRoute(final GetLineInfoResponse getLineInfoResponse) {
        return getLineInfoResponse.getPolylines();
    }

    private void handleProfileDeeplink(@NonNull Intent intent, @NonNull LegacyMapViewModel viewModel) {
        if (getIntent().hasExtra("profile_deeplink_extra")) {
            viewModel.setProfileDeeplink(
                    Optional.of((ProfileDeeplink) intent.getParcelableExtra("profile_deeplink_extra")));
            intent.removeExtra("profile_deeplink_extra");
        }
    }

    private Unit onMapLocationChanged(LatLng location) {
        if (mapViewModel.getMapController() != null) {
            mapViewModel.getMapController().updateVanLocation(location);
        }
        return Unit.INSTANCE;
    }

    public CustomMapView getMapView() {
        return binding.mapView;
    }

    private int getProposalTopOffset() {
        // Status bar height plus the top bar's proposal height; used both as the proposals' top
        // offset and as extra top map padding.
        return ActivityUtil.getStatusBarHeight(this) + binding.topBarView.getHeightForProposal();
    }

    private ViewDimension createTopDimension() {
        return new ViewDimension(binding.topBarView.getClass(), DimensionType.TOP, getProposalTopOffset(), 0);
    }

    /**
     * Walks the tree depth first: child groups are visited before the providers among this group's
     * direct children. A reported dimension whose type is already in the map gets the stored size
     * and offset added and replaces the entry, so each type ends with the sum over all providers;
     * two bottom views of 200 and 80 px give one 280 px bottom. A null list is skipped.
     */
    private void collectDimensions(ViewGroup root, Map<DimensionType, ViewDimension> dimensionMap) {
        final int count = root.getChildCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                final View child = root.getChildAt(i);
                if (child instanceof ViewGroup) {
                    collectDimensions((ViewGroup) child, dimensionMap);
                }
            }
        }

        for (int i = 0; i < count; i++) {
            final View child = root.getChildAt(i);
            if (child instanceof DimensionsProvider) {
                final List<ViewDimension> dimensionList = ((DimensionsProvider) child).getDimensions();
                if (dimensionList == null) {
                    continue;
                }
                for (ViewDimension dimension : dimensionList) {
                    if (dimensionMap.containsKey(dimension.getType())) {
                        final ViewDimension currentViewDimension = dimensionMap.get(dimension.getType());
                        dimension.setSize(currentViewDimension.getSize() + dimension.getSize());
                        dimension.setOffset(currentViewDimension.getOffset() + dimension.getOffset());
                    }
                    dimensionMap.put(dimension.getType(), dimension);
                }
            }
        }
    }

    private static List findPolygons(PolygonsViewModel model, ViaLatLng bookingMarker) {
        return model.getPolygonsByLocation(bookingMarker.getGoogleStyleLatLng());
    }

    @Override
    public void onMapsSdkInitialized(@NonNull MapsInitializer.Renderer renderer) {
        switch (renderer) {
            case LATEST:
                logger.debug("The latest version of the renderer is used.");
                break;
            case LEGACY:
                logger.debug("The legacy version of the renderer is used.");
                break;
            default:
                break;
        }
    }

    private void handleDeeplinkFromIntent() {
        // The page extra names a deeplink target; promo code, subscription id and campaign extras,
        // plus the billing, inbox and prescheduling switches, go into building the intent.
        String deeplink = getIntent().getStringExtra("page");
        if (!TextUtils.isEmpty(deeplink)) {
            Intent deeplinkIntent = new DeeplinkUtil().createIntent(this, deeplink,
                    getIntent().getStringExtra("promo_code"),
                    getIntent().getStringExtra("purchase_subscription_id"),
                    getIntent().getStringExtra("~campaign"),
                    FeatureFlags.BILLING.isEnabled(),
                    localRiderConfigurationRepository.isInboxEnabled(),
                    localFeatureToggleRepository.allowPreschedulingRides());
            if (deeplinkIntent != null) {
                // Marks that an activity has been started before launching it.
                isActivityStarted = true;
                launchActivity(deeplinkIntent);
            }
            // The page, promo code and subscription extras are removed whether or not an intent
            // was built, so they are handled once.
            getIntent().removeExtra("page");
            getIntent().removeExtra("promo_code");
            getIntent().removeExtra("purchase_subscription_id");
        }
    }

    /**
     * This function used for handling the various flows of extra messages.
     * The messages can be an email verification message, welcome message, or a message to the rider.
     * Only one of them is presented, to prevent showing stacked messages simultaneously.
     */
    private void handleMessageExtras(@NonNull Intent intent, @NonNull LegacyMapViewModel viewModel) {
        // Email verification has priority,
        // but we should not show it if we have already shown a welcome message.
        if (intent.hasExtra(EMAIL_VERIFICATION_ANNOUNCEMENT_EXTRA)
                && !credentialsRepository.isWelcomeMessageShown()) {

            viewModel.setEmailVerificationAnnouncement(
                    Optional.of((Announcement) intent.getSerializableExtra(EMAIL_VERIFICATION_ANNOUNCEMENT_EXTRA)));
            // Only the chosen extra is removed; any other message extra stays on the intent.
            intent.removeExtra(EMAIL_VERIFICATION_ANNOUNCEMENT_EXTRA);
            // Then a welcome message to the user
        } else if (intent.hasExtra(WELCOME_MESSAGE_EXTRA)
                && !credentialsRepository.isWelcomeMessageShown()) {

            viewModel.setWelcomeMessage(
                    Optional.of(intent.getStringExtra(WELCOME_MESSAGE_EXTRA)));
            intent.removeExtra(WELCOME_MESSAGE_EXTRA);
        } else if (intent.hasExtra(MESSAGE_TO_RIDER_EXTRA)) {

            // The rider message does not depend on the welcome flag.
            viewModel.setMessageToRider(
                    Optional.of(intent.getStringExtra(MESSAGE_TO_RIDER_EXTRA)));
            intent.removeExtra(MESSAGE_TO_RIDER_EXTRA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards to the helper, which calls back onLocationPermissionResult for the location
        // request.
        permissionsHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only an intent from the live activity source replaces the activity's intent; any new
        // intent is still checked for a proposal deeplink.
        if (intent.hasExtra("source") &&
                Objects.equals(intent.getStringExtra("source"), "live_activity")) {
            setIntent(intent);
        }
        logger.debug("getIntent(" + getIntent());
        logger.debug("onNewIntent(" + intent + ")");
        handleDeeplinkIntent(intent);
    }

    private void handleWavExtras(@NonNull Intent intent, @NonNull LegacyMapViewModel viewModel) {
        // Each WAV extra is independent and removed once handed to the view model.
        if (getIntent().hasExtra(WAV_MESSAGE_EXTRA)) {
            viewModel.setWavMessage(Optional.of(intent.getStringExtra(WAV_MESSAGE_EXTRA)));
            intent.removeExtra(WAV_MESSAGE_EXTRA);
        }

        if (getIntent().hasExtra(WAV_APP_PACKAGE_EXTRA)) {
            viewModel.setWavAppPackage(Optional.of(intent.getStringExtra(WAV_APP_PACKAGE_EXTRA)));
            intent.removeExtra(WAV_APP_PACKAGE_EXTRA);
        }

        if (getIntent().hasExtra(WAV_APP_WEB_URL_EXTRA)) {
            viewModel.setWavAppWebUrl(Optional.of(intent.getStringExtra(WAV_APP_WEB_URL_EXTRA)));
            intent.removeExtra(WAV_APP_WEB_URL_EXTRA);
        }
    }

    private void handleDeeplinkIntent(Intent intent) {
        ProposalDeeplink proposalDeeplink = extractProposalDeeplink(intent);
        if (proposalDeeplink != null) {
            // The deeplink is wrapped and dispatched to the state machine as the payload of a
            // DeeplinkReceivedEvent.
            ProposalDeeplinkWrapper proposalDeeplinkWrapper = new ProposalDeeplinkWrapper(proposalDeeplink);

            DeeplinkPayload deeplinkPayload = new DeeplinkPayload(proposalDeeplinkWrapper);
            TripStateMachine.getInstance().dispatch(new Event.Builder(DeeplinkReceivedEvent.class)
                    .setPayload(deeplinkPayload)
            );
        }
    }

    /**
     * Converts location status to selection state.
     *
     * @param state the location selection state clicked.
     * @return the location selection state enum.
     */
    private static LocationSelectionState pickupSelectionState(final SetOriginState state) {
        return LocationSelectionState.PICKUP;
    }

    /**
     * Converts location status to selection state.
     *
     * @param state the state clicked.
     * @return the location selection state enum.
     */
    private static LocationSelectionState dropoffSelectionState(SetDestinationState state) {
        return LocationSelectionState.DROPOFF;
    }

    @NotNull
    public LocationSelectionState getLocationSelectionState() {
        // Without the view model this is PICKUP. Otherwise SetOriginState gives PICKUP,
        // SetDestinationState gives DROPOFF and any other state PICKUP; the inner lookup is
        // evaluated first as the outer lookup's default.
        if (mapViewModel == null) {
            return LocationSelectionState.PICKUP;
        }
        return mapViewModel.resolveCurrentStateValue(
                SetOriginState.class,
                (StateViewModel.StateResolver<SetOriginState, LocationSelectionState>) state -> pickupSelectionState(state),
                mapViewModel.resolveCurrentStateValue(
                        SetDestinationState.class,
                        state -> dropoffSelectionState(state),
                        LocationSelectionState.PICKUP
                )
        );
    }

    private static void onConnectivityDialogCancel(View clickedView, ActionCallback<Boolean> action, DialogInterface dialog, int which) {
        // Makes the view that checkConnectivityThen disabled clickable again and tells the action
        // it is offline.
        if (clickedView != null) {
            clickedView.setClickable(true);
        }

        action.call(Boolean.FALSE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWaitForRideLegsReceived(WaitForRideAnalyticsLog e) {
        waitForRideUseCase.onLegsReceived(e.getLegs());
    }

    private void setupTripDetails() {
        // Needs the controllers held by the map view model, so it runs from onMapReady after the
        // map has been set there.
        final RideRouteResetUseCase routeUseCase = new RideRouteResetUseCase(
                mapViewModel.getMapController(),
                mapViewModel.getRouteController(),
                mapViewModel.getMarkerController(),
                vanRouteRepository
        );
        viewModelProvider.get(TripDetailsViewModel.class).setTripDetailsUseCase(routeUseCase);
        observeFeedback(routeUseCase);
        MapActivityExtKt.listenToBoarded(this, routeUseCase);
    }

    private void observeTripDetails() {
        tripDetailsViewModel.getDialogEvents().observe(this, event -> showDialog(event));
    }

    private void observeTripDetailsState() {
        tripDetailsViewModel.getNavigationEvents().observe(this, navEvent -> handleNavigation(navEvent));
    }

    private void handleNavigation(NavigationEvent navEvent) {
        navigationDispatcher.navigate(
                this,
                navEvent
        );
    }

    private void bindViewModels(@NonNull BaseDataBinding binding) {
        // Order matters: the proposal view model is linked to the preschedule and booking markers
        // view models, and mapViewModel is assigned here for everything that follows
        // bindViewModels.
        binding.setIdleViewModel(getViewModel(IdleViewModel.class));
        binding.setInfoViewsViewModel(getViewModel(InfoViewsViewModel.class));
        binding.setRiderTripViewModel(getViewModel(RiderTripViewModel.class));
        MutableLiveData<PrescheduleViewModel> prescheduleViewModel = getViewModel(PrescheduleViewModel.class);
        MutableLiveData<ProposalViewModel> proposalViewModel = getViewModel(ProposalViewModel.class);
        proposalViewModel.getValue().setPrescheduleViewModel(prescheduleViewModel);
        proposalViewModel.getValue().setBookingMarkersViewModel(getViewModel(BookingMarkersViewModel.class));
        binding.setProposalViewModel(proposalViewModel);
        binding.setPrescheduleViewModel(prescheduleViewModel);
        binding.setBookingMarkersViewModel(getViewModel(BookingMarkersViewModel.class));
        mapViewModel = getViewModel(LegacyMapViewModel.class).getValue();
        mapViewModel.setRiderConsentStatusRepository(riderConsentStatusRepository);
        binding.setSubServicesViewModel(subServicesViewModel = viewModelProvider.get(SubServicesViewModel.class));
        binding.setAddressesViewModel(getViewModel(AddressesViewModel.class));
        binding.setFloatingPinViewModel(getViewModel(FloatingPinViewModel.class));
        binding.setIdleStateViewModel(getViewModel(IdleStateViewModel.class));
        binding.setToolbarViewModel(getViewModel(ToolbarViewModel.class));

        ((BookingMarkersViewModel) binding.getBookingMarkersViewModel().getValue()).getMarkersViewState().observe(this, this::setMarkersState);
        ((IdleStateViewModel) binding.getIdleStateViewModel().getValue()).setMapView(this.binding.mapView);
        ((AddressesViewModel) binding.getAddressesViewModel().getValue()).setMapView(this.binding.mapView);
        ((AddressesViewModel) binding.getAddressesViewModel().getValue()).setIdleStateViewModel(getViewModel(IdleStateViewModel.class));

        RiderTripViewModel riderTripViewModel = viewModelProvider.get(RiderTripViewModel.class);
        mapViewModel.setRiderTripViewModel(riderTripViewModel, this);

        TripDetailsViewModel tripDetailsViewModel = viewModelProvider.get(TripDetailsViewModel.class);
        this.tripDetailsViewModel = tripDetailsViewModel;
        mapViewModel.setTripDetailsViewModel(tripDetailsViewModel);
        feedbackViewModel = viewModelProvider.get(FeedbackViewModel.class);

        // Registered only in viewModelMap, where getPolygonsViewModel reads it.
        getViewModelWithFactory(
                PolygonsViewModel.class,
                new PolygonsViewModel.Factory(
                        getApplication(),
                        PolygonsModule.provideRepository(this)
                )
        );

        binding.setSubServicesViewModel(subServicesViewModel);
        MapActivityExtKt.drawPolygons(this, binding);
        binding.setTripGlobalViewModel(getViewModel(TripGlobalViewModel.class));

        LegacyTripDetailsZoomButtonViewModel zoomViewModel = viewModelProvider.get(LegacyTripDetailsZoomButtonViewModel.class);

        // Combine the drawer router, state machine, proposal, trip details, idle and
        // point-of-interest view models; the map adapter adds the zoom button view model.
        mainFlowViewModelAdapter = new MainFlowViewModelAdapter(
                DrawerRouterProvider.provide(this),
                tripStateMachine,
                proposalViewModel.getValue(),
                this.tripDetailsViewModel,
                getIdleViewModel(),
                poiViewModel
        );

        mainFlowMapAdapter = new MainFlowMapAdapter(
                mainFlowViewModelAdapter,
                zoomViewModel
        );

        MapActivityExtKt.collectMapElementsFromAdapter(this, mainFlowMapAdapter, binding.mapView);
        MapActivityExtKt.collectDrawerFlowState(this, drawerRouter, binding.drawerLayout);
    }

    private void onSkipBillingOk(AnnouncementViewAction action, DialogInterface dialog, int which) {
        // The OK action of the skip-billing announcement, if present, is dispatched to the state
        // machine.
        dispatchAnnouncementAction((AnnouncementAction) action.getActions().get(AnnouncementButtonAction.OK));
    }

    private void onViewAction(UiAction action) {
        logger.debug("ViewAction observed of type: " + action.getName());
        // The state is read once per action; camera updates and polygon debug info use it.
        State tripState = TripStateMachine.getInstance().getState();

        switch (action.getName()) {
            case "show_multi_leg_bottom_view_action":
                if (action.getPayload() != null) {
                    KeyboardUtils.hideKeyboard(this);
                    showMultiLegRoute((MultiLegData) action.getPayload());
                }
                break;
            case "show_announcement_dialog_action":
                ((DialogFragment) action.getPayload()).show(getSupportFragmentManager(), MapActivity.class.getSimpleName());
                break;
            case "show_skip_billing_announcement_action": {
                AnnouncementViewAction viewActionPayload = (AnnouncementViewAction) action.getPayload();
                if (viewActionPayload != null) {
                    // A PaymentError announcement is preferred; a CreditCardInvalid announcement
                    // is the fallback.
                    Announcement announcement = viewActionPayload.mapError(PaymentError.class, APIError::getAnnouncement,
                            viewActionPayload.mapError(CreditCardInvalid.class, APIError::getAnnouncement, null));
                    // A valid announcement shows the skip-billing dialog and records a shown
                    // billing event; otherwise an error dialog whose button dispatches the
                    // announcement's OK action.
                    if (AnnouncementDialogHelper.isValid(announcement)) {
                        DialogUtils.showAnnouncement(
                                this,
                                announcement,
                                DefaultAnnouncementDialog.AnnouncementType.SKIP_BILLING_PROPOSAL,
                                new SkipBillingAnnouncementListener(this, viewActionPayload),
                                findViewById(ridewithvia.RMVOnDemand.R.id.progress_layout));
                        trackBillingEvent(BookRideDialogSource.SkipBilling.INSTANCE, AccessFromScreenEnum.Proposal, viewActionPayload.getRideId());
                        break;
                    }
                    showErrorDialog(
                            viewActionPayload.getThrowable(),
                            (dialog, which) -> onSkipBillingOk(viewActionPayload, dialog, which)
                    );
                }
                break;
            }
            case "activity_back_button_click_action":
                // Performs the base back behaviour directly, bypassing the drawer and sheet checks
                // in onBackPressed.
                super.onBackPressed();
                break;
            case "calculate_height_view_action":
                calculateMarginHeight((MarginHeightPayload) action.getPayload());
                break;
            case "activity_open_payment_methods":
                ProfileUtils.openPaymentMethods(this, (AccessFromScreenEnum) action.getPayload(), false, binding.blockingOverlay);
                break;
            case "SHOW_ALERT_DIALOG_ACTION":
            case "show_api_error_action":
                new DialogViewActionHandler(action, activeDialog, this, this).handleViewAction();
                break;
            case "set_keyboard_visibility_action":
                if (action.getPayload() != null) {
                    if ((Boolean) action.getPayload()) {
                        KeyboardUtils.showKeyboard(this);
                    } else {
                        KeyboardUtils.hideKeyboard(this);
                    }
                }
                break;
            case "open_external_email_app":
                ExternalLinkUtils.openEmailApp(this);
                break;
            case "map_camera_update_action": {
                // Returns from onViewAction altogether while waiting for driver assignment.
                if (isPendingForAssignment()) {
                    logger.debug("we are in pending for assignment. do not change map paddings cause the searching for driver activity is visible");
                    return;
                }
                // Animate only on a fresh entry into the origin-after-proposal state, and not
                // while keep-screen-on is enabled.
                boolean shouldAnimate = tripState instanceof SetOriginAfterProposalState
                        && !tripStateMachine.isPreviousStateClassEquals(SetOriginAfterProposalState.class)
                        && !keepScreenOnManager.isEnabled();

                // Without that, proposal list and prescheduled validation states ignore camera
                // updates.
                if (!shouldAnimate && (tripState instanceof RequestingValidatePrescheduledRideState
                        || tripState instanceof ProposalsListState
                        || tripState instanceof PrescheduleProposalsListState)) {
                    break;
                }

                // Deferred through LifecycleAction to onCameraUpdate.
                new LifecycleAction(
                        getLifecycle(),
                        value -> onCameraUpdate(action, tripState, shouldAnimate, value)
                );
                break;
            }
            case "finish_activity":
                finish();
                break;
            case "dialog_from_announcement_utils_action": {
                ErrorDialogAction dialogPayload = (ErrorDialogAction) action.getPayload();
                // An error dialog is shown when the error is not an APIError, or when its
                // announcement dialog could not be shown; showAnnouncementDialog is called only
                // for APIErrors. Confirming calls the payload callback with TRUE.
                if (dialogPayload != null && dialogPayload.getError() != null
                        && (!(dialogPayload.getError() instanceof APIError)
                        || !AnnouncementDialogHelper.showAnnouncementDialog(this,
                        ((APIError) dialogPayload.getError()).getAnnouncement(),
                        new MapActivityAnnouncementListener(this, dialogPayload), binding.blockingOverlay,
                        AccessFromScreenEnum.Proposal))) {
                    showErrorDialog(dialogPayload.getError(), (dialog, which) -> onDialogActionConfirm(dialogPayload, dialog, which));
                }
                break;
            }
            case "show_subscription_announcement_action": {
                AnnouncementViewAction announceViewActionPayload = (AnnouncementViewAction) action.getPayload();
                if (announceViewActionPayload != null) {
                    AnnouncementAction openSubscriptionFormAction = (AnnouncementAction) announceViewActionPayload.getActions()
                            .get(AnnouncementButtonAction.OPEN_SUBSCRIPTION_FORM);
                    // Shown only when the payload carries an open-subscription-form action, which
                    // the dialog's button dispatches.
                    if (openSubscriptionFormAction != null) {
                        new SubscriptionAnnouncementDialog(
                                this,
                                announceViewActionPayload.getError(SubscriptionRequiredError.class).getAnnouncement(),
                                buttonAction -> onSubscriptionFormAction(openSubscriptionFormAction, buttonAction)).show();
                        trackBillingEvent(BookRideDialogSource.Subscription.INSTANCE, AccessFromScreenEnum.Proposal, announceViewActionPayload.getRideId());
                    }
                }
                break;
            }
            case "activity_connectivity_dialog_action":
                DialogUtils.showConnectionErrorDialog(
                        this,
                        action.getPayload() != null ? (DialogInterface.OnClickListener) action.getPayload() : null
                );
                break;
            case "start_activity": {
                StartActivityAction startActivityAction = (StartActivityAction) action.getPayload();
                launchForResult(startActivityAction.getIntent(), startActivityAction.getRequestCode());
                break;
            }
            case "show_address_bottom_view_action":
                binding.addressBottomView.setViewType((AddressBottomView.ViewType) action.getPayload());
                break;
            case "show_polygons_debug_info_action":
                // Debug only: shows the polygons that contain the current destination.
                if (PolygonsInfoDebugUtil.isEnabled()) {
                    Object payload = tripState.getPayload();
                    if (payload instanceof IPayloadWithCore) {
                        ViaLatLng destination = ((IPayloadWithCore) payload).getCorePayload().getDestinationLatLng();
                        if (destination != null) {
                            final PolygonsViewModel polygonsViewModel = getPolygonsViewModel();
                            PolygonsInfoDebugUtil.setPolygons(ObjectUtils.resolveOrNull(() -> findPolygons(polygonsViewModel, destination)));
                            PolygonsInfoDebugUtil.show();
                        }
                    }
                }
                break;
            case "show_multi_leg_route_on_map":
                if (action.getPayload() != null) {
                    final MultiLegRouteAction multiLegRouteAction = (MultiLegRouteAction) action.getPayload();
                    mapViewModel.showMultiLegRoute(multiLegRouteAction.getRoute(), true);
                    multiLegRouteAction.getRouteDetails();
                }
                break;
            case "show_error_dialog":
                showErrorDialog((Throwable) action.getPayload(), null);
                break;
            case "show_timetable_bottom_view_action":
                if (action.getPayload() != null) {
                    KeyboardUtils.hideKeyboard(this);
                    binding.timetableBottomView.showViewType((PublicTransportTimetableBottomView.ViewType) action.getPayload());
                    binding.timetableBottomView.attach(this);
                }
                break;
            case "activity_toggle_drawer_action":
                binding.drawerLayout.toggleDrawer(false);
                break;
            case "show_line_details_route_on_map":
                if (action.getPayload() != null) {
                    final ShowLineDetailsRouteAction showLineDetailsRouteAction = (ShowLineDetailsRouteAction) action.getPayload();
                    // Draws the line route, then fits the camera to its polylines.
                    mapViewModel.showLineDetailsRoute(showLineDetailsRouteAction);
                    final GetLineInfoResponse getLineInfoResponse = showLineDetailsRouteAction.getLineInfoResponse();
                    updateBookingMarkers(ObjectUtils.resolveOrNull(() -> getLinePolylinesForRoute(getLineInfoResponse)), null);
                }
                break;
            default:
                break;
        }
    }

    private void trackBillingEvent(BookRideDialogSource source, AccessFromScreenEnum accessFromScreen, Long tripId) {
        logBillingAnalytics(BookRideDialogType.Shown.INSTANCE, source, accessFromScreen, tripId);
    }

    private Unit onCameraUpdate(
            UiAction action,
            State tripState,
            boolean shouldAnimate,
            Long value
    ) {
        // Pads with the payload's camera update, then clears the payload from the action so it is
        // not applied again.
        MapCameraUpdatePayload cameraUpdatePayload = (MapCameraUpdatePayload) action.getPayload();
        updateMapPadding(tripState, null, -1, cameraUpdatePayload);
        action.clearPayload();

        // Then re-centres on the origin by dispatching the current-location button event with it.
        if (shouldAnimate) {
            IdleStatePayload payload = (IdleStatePayload) tripState.getPayload();
            if (payload != null && payload.getOriginLatLng() != null) {
                tripStateMachine.dispatch(new Event.Builder(ClickIdleCurrentLocationButtonEvent.class).setPayload(payload.getOriginLatLng()));
            }
        }
        return null;
    }

    private void dispatchAnnouncementAction(@Nullable AnnouncementAction action) {
        if (action != null) {
            // The state machine receives an event of the announcement's event class with its
            // payload.
            tripStateMachine.dispatch(new Event.Builder(action.getEventClass()).setPayload(action.getPayload()));
        }
    }

    /**
     * Package-level static setter used by the anonymous LocationSource in onMapReady.
     */
    static void setLocationChangedListener(MapActivity activity, LocationSource.OnLocationChangedListener listener) {
        activity.locationChangedListener = listener;
    }

    static void dispatchViewAction(MapActivity activity, AnnouncementAction action) {
        activity.dispatchAnnouncementAction(action);
    }

    private static void onDialogActionConfirm(ErrorDialogAction dialogPayload, DialogInterface dialog, int which) {
        dialogPayload.getCallback().call(Boolean.TRUE);
    }

    private void onSubscriptionFormAction(AnnouncementAction openSubscriptionFormAction, AnnouncementButtonAction buttonAction) {
        dispatchAnnouncementAction(openSubscriptionFormAction);
    }

    private void onLogoutConfirm(DialogInterface dialog, int which) {
        // Clears the session before the logout runs or is deferred.
        RiderSessionManager.getInstance().clearSession();
        onLogoutRequested();
    }

    private void setMarkersState(MarkersViewState markersState) {
        binding.mapView.setMarkersViewState(markersState);
    }

    private void showMultiLegRoute(MultiLegData data) {
        // Opens multileg trip details in the drawer with the proposal id and type, plus request id
        // and intermodal data for analytics.
        drawerRouter.showTripDetailsForMultileg(
                data.getProposalUUID(),
                data.getProposalType(),
                new MultilegAnalyticsData(
                        data.getProposalUUID(),
                        data.getProposalType(),
                        data.getRequestId(),
                        data.getInterModalData()
                )
        );
    }

    private void logBillingAnalytics(BookRideDialogType eventType, BookRideDialogSource billingAnnouncement, AccessFromScreenEnum accessFromScreen, Long tripId) {
        AnalyticsTracker
                .fromContext(this)
                .trackAnalyticsLog(
                        new BookRideDialogAnalyticsLog(String.valueOf(tripId), eventType, billingAnnouncement, accessFromScreen));
    }

    private static String getMenuPackageName(MenuItem menuItem) {
        return menuItem.getActionData().getPackageName();
    }

    private static String getMenuLabel(MenuItem menuItem) {
        return menuItem.getLabel();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map view writes into the bundle, then the bundle is cleared, so nothing saved here
        // reaches a recreated activity.
        binding.mapView.onActivitySaveInstanceState(outState);
        outState.clear();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseActiveDialogEvent(SessionEvent sessionEvent) {
        // A session event dismisses any recorded dialog.
        closeActiveDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResetTimerEvent(RefreshEvent e) {
        viewModelProvider.get(ProposalViewModel.class).stopProposalTimer();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent e) {
        logger.debug("onLogoutEvent");
        // Logout asks for confirmation first; confirming clears the session and calls
        // onLogoutRequested.
        DialogUtils.showNegativeDialog(this,
                getString(ridewithvia.RMVOnDemand.R.string.logout_message),
                getString(ridewithvia.RMVOnDemand.R.string.logout_no), null,
                getString(ridewithvia.RMVOnDemand.R.string.logout_yes),
                (dialog, which) -> onLogoutConfirm(dialog, which), false);
    }

    /** The call-driver buttons of the accepted ride: dials the driver through the masked number the server gives. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallDriver(RideSupplierEvent e) {
        // The returned masked number opens the dialer, which does not place the call by itself; a
        // failure shows an error dialog.
        new MaskedPhoneRequest(getWhoAmI(), getCityId(), getClientInfo(),
                response -> startActivity(new Intent(Intent.ACTION_DIAL, android.net.Uri.parse("tel:" + response.getMaskedPhone()))),
                error -> showErrorDialog(error, null)).send();
    }

    /** Cancelling the current ride: its fee (unless given), the rider's confirmation, then the cancel. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancellationDetails(CancellationDetailsEvent e) {
        // rideId is null when the repository has no ride id, and is passed on as is.
        Long rideId = RepositoriesContainer.getInstance().getRideRepository().getRideId().orElse(null);
        if (e.getCancellationResponse() != null) {
            // A response carried by the event skips the details request.
            confirmCancelRide(rideId, e.getCancellationResponse());
        } else {
            new GetCancellationDetailsRequest(getWhoAmI(), getCityId(), rideId, getClientInfo(), RideSupplier.VIA,
                    details -> confirmCancelRide(rideId, details), error -> showErrorDialog(error, null)).send();
        }
    }

    private void confirmCancelRide(Long rideId, GetCancellationDetailsResponse details) {
        // The dialog shows the cancellation fee; confirming sends the cancel request, with a
        // snackbar on success or an error dialog on failure, and declining does nothing.
        new CancellationConfirmationDialog(this, details.getCancellation().getCancellationFee(), () -> {
            new CancelPrescheduledRideRequest(getWhoAmI(), getCityId(), rideId, getClientInfo(), RideSupplier.VIA,
                    response -> RideCancelledSnackBar.INSTANCE.make(findViewById(android.R.id.content)).show(),
                    error -> showErrorDialog(error, null), null).send();
            return Unit.INSTANCE;
        }, () -> Unit.INSTANCE).show(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaymentMethodClick(AccessFromScreenEvent e) {
        ProfileUtils.openPaymentMethods(this, e.getAccessFromScreen(), false, binding.blockingOverlay);
    }
}
