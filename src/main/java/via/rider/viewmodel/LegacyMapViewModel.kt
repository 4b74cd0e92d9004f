/*
 * Gathers the map screen's logic behind one view model. The activity hands in its controllers and
 * views through the setters. Until setGoogleMap runs, googleMap, mapController and routeController
 * stay null, so every map-bound call does nothing. Ride state from observeRideState and events
 * from the bus (QR scans and passenger count changes) flow into the controllers, and sendHeartbeat
 * asks for the ride again. Boarding, passenger count and prescheduled booking requests answer on
 * callbacks that hide the progress view, send auth errors to the trip state machine and show other
 * errors through UI actions. onCreateCompleted registers on the bus; onCleared unregisters and
 * drops the references tied to the activity.
 */
package via.rider.viewmodel

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.mparticle.MParticle
import via.rider.infra.utils.Optional
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import via.rider.activities.ProfileActivity
import via.rider.activities.ViaRiderActivity
import via.rider.activities.multileg.TripDetailsViewModel
import via.rider.infra.analytics.AnalyticsLogger
import via.rider.components.GenericBottomSheetView
import via.rider.components.DrawerToggle
import via.rider.components.ViaDrawerLayout
import via.rider.components.components.FloatingPinView
import via.rider.components.components.ToolbarView
import via.rider.controllers.AcceptedProposalController
import via.rider.controllers.BookRideFlowController
import via.rider.controllers.BookingLayoutController
import via.rider.controllers.HelpCenterController
import via.rider.controllers.InRideController
import via.rider.controllers.googlemap.RideMapController
import via.rider.controllers.googlemap.RideVisualizationController
import via.rider.dialog.dialogs.ConfirmDialogFragment
import via.rider.eventbus.event.PlusOneCountEvent
import via.rider.eventbus.event.PlusOneDetailEvent
import via.rider.eventbus.event.QrScanEvent
import via.rider.eventbus.event.RideStateEvent
import via.rider.eventbus.event.RideUpdateEvent
import via.rider.eventbus.event.ShowWalkingRouteEvent
import via.rider.features.accept_proposals.models.AcceptProposalModel
import via.rider.features.accept_proposals.viewmodel.PrescheduleBookingSuccessModel
import via.rider.features.common.drawer.DrawerRouter
import via.rider.features.common.drawer.di.DrawerRouterProvider
import via.rider.features.liveactivity.entities.CurrentRideState
import via.rider.features.service_area.module.PolygonsUpdateDelegateModule
import via.rider.features.van_route.VanRouteRepository
import via.rider.features.van_route.di.VanRouteEntryPoint
import via.rider.frontend.entity.auth.WhoAmI
import via.rider.frontend.entity.location.LocationFix
import via.rider.frontend.entity.location.ViaLatLng
import via.rider.frontend.entity.ride.RideStatus
import via.rider.frontend.error.AuthError
import via.rider.frontend.error.InvalidTimeError
import via.rider.frontend.request.BoardRideRequest
import via.rider.frontend.request.EstimatePassengerCountChangeRequest
import via.rider.frontend.request.UpdatePassengerCountChangeRequest
import via.rider.frontend.response.BoardRideResponse
import via.rider.frontend.response.PassengerCountChangeEstimateResponse
import via.rider.frontend.response.PassengerCountChangeUpdateResponse
import via.rider.frontend.response.PrescheduledRecurringRideResponse
import via.rider.infra.entity.announcement.Announcement
import via.rider.infra.frontend.error.APIError
import via.rider.infra.logging.ViaLogger
import via.rider.interfaces.CameraMoveListener
import via.rider.interfaces.LoadStateListener
import via.rider.interfaces.RideScreenView
import via.rider.interfaces.controller.MapCameraListener
import via.rider.managers.HeartBeatPoller
import via.rider.managers.HeartBeatPollerEntryPoint
import via.rider.managers.PlusOneTypeManager
import via.rider.managers.WalkingRouteManager
import via.rider.model.MapZoomChange
import via.rider.model.ProfileDeeplink
import via.rider.model.WalkingRoute
import via.rider.repository.OnBookingStarted
import via.rider.repository.RideProposalRepository
import via.rider.repository.RiderConsentStatusRepository
import via.rider.statemachine.TripStateMachine
import via.rider.statemachine.events.AuthErrorEvent
import via.rider.statemachine.events.legacy.LegacyResetPickupEvent
import via.rider.statemachine.events.map.MapMoveFinishedEvent
import via.rider.statemachine.events.map.MapMoveStartedEvent
import via.rider.statemachine.states.BaseRiderTripState
import via.rider.statemachine.viewaction.ShowLineDetailsRouteAction
import via.statemachine.Event
import via.rider.util.AnnouncementDialogHelper
import via.rider.util.DialogUtils
import via.rider.util.ExternalLinkUtils
import via.rider.util.PermissionsHelper
import via.smvvm.UiAction

/**
 * The map screen's own logic from before the drawer screens: it holds the screen's controllers
 * (the map, the route, the accepted ride and in-ride views, the booking buttons), the messages
 * the screen was opened with, the blocking progress, the prescheduled booking of a selected
 * proposal and the change of the passenger count of a booked ride.
 */
class LegacyMapViewModel(application: Application) :
    ViaRiderStateMachineViewModel<BaseRiderTripState<*>>(application), LoadStateListener {

    /**
     * Sets the passenger count the accepted ride shows; [revert] puts back a count the ride kept
     * after a change that did not go through.
     */
    fun interface PassengerCountController {
        fun setPassengerCount(count: Int, revert: Boolean)
    }

    /**
     * resetPickup dispatches to this instance. The camera listener built in setGoogleMap fetches
     * the same singleton through getInstance.
     */
    private val tripStateMachine: TripStateMachine = TripStateMachine.getInstance()

    /**
     * The poller is looked up on first use, by sendHeartbeat or logout, rather than when the view
     * model is built.
     */
    val heartBeatManager: HeartBeatPoller by lazy { HeartBeatPollerEntryPoint.get() }

    val vanRouteRepository: VanRouteRepository by lazy {
        VanRouteEntryPoint.get().getVanRouteRepository()
    }

    /**
     * Built from the application rather than an activity, so it does not hold on to the screen.
     */
    val drawerNavigator: DrawerRouter by lazy { DrawerRouterProvider.getInstance(getApplication()) }

    // Controllers and views of the screen, set by the activity once it has built them
    private var acceptedProposalController: AcceptedProposalController? = null
    private var bookingLayoutController: BookingLayoutController? = null
    private var inRideController: InRideController? = null
    private var bookRideFlowController: BookRideFlowController? = null
    private var helpCenterController: HelpCenterController? = null
    private var drawerLayout: ViaDrawerLayout? = null
    private var drawerToggle: DrawerToggle? = null
    private var toolbarView: ToolbarView? = null
    private var pinView: FloatingPinView? = null
    private var routeInfoView: View? = null
    private var bookingBottomSheet: GenericBottomSheetView? = null
    private var progressView: View? = null
    private var rideScreenView: RideScreenView? = null
    private var riderConsentStatusRepository: RiderConsentStatusRepository? = null
    private var tripDetailsViewModel: TripDetailsViewModel? = null
    private var walkingRouteManager: WalkingRouteManager? = null
    private var lifecycleOwner: LifecycleOwner? = null

    /**
     * Set only by setGoogleMap, and only once the screen's activity is known. Until then,
     * showRoute draws nothing.
     */
    private var googleMap: GoogleMap? = null
    private var mapController: RideMapController? = null
    private var routeController: RideVisualizationController? = null
    /**
     * The single polyline drawn by showRoute. It is removed before a new one is drawn and again on
     * logout, so at most one route is shown at a time.
     */
    private var shownRoute: Polyline? = null

    /**
     * Half of this height is added to the route framing padding, so a framed route sits above the
     * drawer.
     */
    private var drawerHeight = 0
    private var drawerOpen = false
    /**
     * Keeps the bus registration to one per view model, however often onCreateCompleted runs, and
     * lets onCleared unregister only if it registered.
     */
    private var registeredOnBus = false

    // Messages the screen was opened with, shown once by showPendingMessages
    private var emailVerificationAnnouncement: Optional<Announcement> = Optional.empty()
    private var welcomeMessage: Optional<String> = Optional.empty()
    private var messageToRider: Optional<String> = Optional.empty()
    private var wavMessage: Optional<String> = Optional.empty()
    private var wavAppPackage: Optional<String> = Optional.empty()
    private var wavAppWebUrl: Optional<String> = Optional.empty()
    private var profileDeeplink: Optional<ProfileDeeplink> = Optional.empty()

    /** The change of the passenger count of the booked ride being asked for; null when none. */
    private var pendingPassengerCountChange: PlusOneCountEvent? = null

    /**
     * Starts as null, so a new observer sees no booking. Because LiveData hands its last value to
     * every new observer, onPrescheduleBookingSuccessHandled sets it back to null so a screen that
     * observes again does not handle the same booking twice.
     */
    private val prescheduleBookingSuccessModel = MutableLiveData<PrescheduleBookingSuccessModel?>(null)
    /**
     * It has no initial value, so observers receive nothing until the first failed booking.
     */
    private val acceptPrescheduleProposalError = MutableLiveData<Exception>()
    private val acceptPrescheduleProposalInvalidTimeError = MutableLiveData<APIError>()

    /**
     * The last prescheduled booking made from a selected proposal, until the screen has handled
     * it; null before any booking and once handled.
     */
    val prescheduleBookingSuccessModelLiveData: LiveData<PrescheduleBookingSuccessModel?>
        get() = prescheduleBookingSuccessModel

    /** Bookings of a selected proposal that failed, other than for an invalid time. */
    val acceptPrescheduleProposalErrorLiveData: LiveData<Exception>
        get() = acceptPrescheduleProposalError

    /** Bookings of a selected proposal that failed because its time is no longer available. */
    val acceptPrescheduleProposalInvalidTimeErrorLiveData: LiveData<APIError>
        get() = acceptPrescheduleProposalInvalidTimeError

    /**
     * One observer serves both the pickup and the dropoff routes. A null route, a missing manager,
     * or a map controller not yet built means nothing is drawn.
     */
    private val walkingRouteObserver = androidx.lifecycle.Observer<WalkingRoute?> { route ->
        val manager = walkingRouteManager
        if (route != null && manager != null) {
            mapController?.showWalkingDirections(route, manager)
        }
    }

    // region controllers and views

    fun setAcceptedProposalController(controller: AcceptedProposalController) {
        acceptedProposalController = controller
    }

    fun setBookingLayoutController(controller: BookingLayoutController) {
        bookingLayoutController = controller
    }

    fun setInRideController(controller: InRideController) {
        inRideController = controller
    }

    fun setBookRideFlowController(controller: BookRideFlowController) {
        bookRideFlowController = controller
    }

    fun setHelpCenterController(controller: HelpCenterController) {
        helpCenterController = controller
    }

    fun setDrawerLayout(layout: ViaDrawerLayout) {
        drawerLayout = layout
    }

    fun setDrawerToggle(toggle: DrawerToggle) {
        drawerToggle = toggle
    }

    fun setToolbarView(view: ToolbarView) {
        toolbarView = view
    }

    fun setPinView(view: FloatingPinView) {
        pinView = view
    }

    fun setRouteInfoView(view: View?) {
        routeInfoView = view
    }

    fun setBookingBottomSheet(view: GenericBottomSheetView) {
        bookingBottomSheet = view
    }

    fun setProgressView(view: View) {
        progressView = view
    }

    fun setRideScreenView(view: RideScreenView) {
        rideScreenView = view
    }

    fun setRiderConsentStatusRepository(repository: RiderConsentStatusRepository?) {
        riderConsentStatusRepository = repository
    }

    fun setTripDetailsViewModel(viewModel: TripDetailsViewModel) {
        tripDetailsViewModel = viewModel
    }

    /**
     * The walking routes of the trip are drawn on the map while [owner] is alive.
     */
    fun setRiderTripViewModel(riderTripViewModel: RiderTripViewModel, owner: LifecycleOwner?) {
        // The manager is kept even without an owner, because onShowWalkingRoute asks it for the
        // pickup route.
        walkingRouteManager = riderTripViewModel.tripManager
        lifecycleOwner = owner
        if (owner != null) {
            riderTripViewModel.tripManager.pickupRoute.observe(owner, walkingRouteObserver)
            riderTripViewModel.tripManager.dropoffRoute.observe(owner, walkingRouteObserver)
        }
    }

    /**
     * The height the drawer takes at the bottom of the map; routes are framed above it.
     */
    fun setDrawerHeight(height: Int) {
        // A negative height counts as 0, so the framing padding never drops below
        // ROUTE_PADDING_PX.
        drawerHeight = height.coerceAtLeast(0)
    }

    fun setDrawerOpen(open: Boolean) {
        drawerOpen = open
    }

    /**
     * Builds the map's controllers on the map once it is ready.
     */
    fun setGoogleMap(map: GoogleMap) {
        // Without the screen's activity, the map is not stored and no controllers are built, so a
        // later call can still set everything up.
        val activity: Activity = rideScreenView?.activity ?: return
        googleMap = map
        val controller = RideMapController(activity, map, object : MapCameraListener {
            override fun onCameraChanged(cameraPosition: CameraPosition) {}

            override fun onZoomChanged(mapZoomChange: MapZoomChange) {}

            // Both booking controllers are told once the camera has settled, whatever moved it.
            override fun onCameraSettled() {
                bookingLayoutController?.onCameraIdle()
                bookRideFlowController?.onCameraIdle()
            }
        })
        // The rider's drags of the map reach the trip state machine: started, then finished where the camera stops.
        controller.updateVan(object : CameraMoveListener {
            // True only while a move that began with a user gesture is in progress. Moves the app
            // makes itself, such as showRoute's animateCamera, start with another reason and so
            // send no events.
            private var dragging = false

            override fun onCameraMoveStarted(reason: Int) {
                dragging = reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE
                if (dragging) {
                    TripStateMachine.getInstance().dispatch(Event.Builder(MapMoveStartedEvent::class.java).setPayload(map.cameraPosition))
                }
            }

            // A cancelled drag is handled like a stop, so every started event is followed by
            // exactly one finished event.
            override fun onCameraMoveCanceled() = onCameraIdle()

            override fun onCameraIdle() {
                if (dragging) {
                    dragging = false
                    // The payload is where the camera ended up, read at the moment it stopped.
                    TripStateMachine.getInstance().dispatch(Event.Builder(MapMoveFinishedEvent::class.java).setPayload(map.cameraPosition))
                }
            }
        })
        val visualization = RideVisualizationController(activity, map)
        // The visualization is attached to the map controller and kept as routeController. Both
        // fields are assigned only after everything is built.
        controller.setRideVisualization(visualization)
        mapController = controller
        routeController = visualization
    }

    fun getMapController(): RideMapController? = mapController

    fun getRouteController(): RideVisualizationController? = routeController

    /**
     * The controller of the ride's view while the rider is on board.
     */
    fun getMarkerController(): InRideController? = inRideController

    /**
     * Returns a new controller on each call. The second argument is flipped, so a revert passes
     * false: for example, (3, true) becomes updatePassengerCount(3, false).
     */
    fun getPassengerCountController(): PassengerCountController =
        PassengerCountController { count, revert ->
            // A count the ride now has is kept as the rider's; a reverted one only goes back on
            // the view.
            acceptedProposalController?.updatePassengerCount(count, !revert)
        }

    fun getFeedbackContext(): Context? = rideScreenView?.activity

    fun getCurrentLatLng(): ViaLatLng = getCurrentLocation()

    // endregion

    // region screen lifecycle

    /**
     * The screen is built: the ride state and heartbeat errors are followed and the walking route
     * to the pickup is drawn for an accepted ride.
     */
    fun onCreateCompleted() {
        if (!registeredOnBus) {
            getBusProvider().register(this)
            registeredOnBus = true
        }
        // Each ride state first goes to onLiveActivityState with no pending update, and then to
        // the accepted-ride card. Errors reach handleError with a null source, which is logged as
        // "map".
        observeRideState({ state -> onLiveActivityState(state, false); drawAcceptedRideInfo(state) }, { error -> handleError(null, error) })
        listenToVanRouteFlowForShowWalkingPath()
    }

    /**
     * Back on screen: the ride is asked for again.
     */
    fun onResume() {
        sendHeartbeat()
    }

    /**
     * The services of the city are read again: the POI types and the service area on the map.
     */
    fun refreshServices() {
        // The service area is the flow's value at this moment; later changes to the flow are not
        // followed here.
        fetchPoiTypes()
        mapController?.setServiceArea(PolygonsUpdateDelegateModule.getInstance().serviceAreaModelFlow.value)
    }

    /**
     * Handles what the screen was opened for: a profile link opens the rider's details, and a
     * screen opened from the live activity asks for the ride again.
     */
    fun handleIntent(intent: Intent?) {
        val activity = rideScreenView?.activity
        if (profileDeeplink.isPresent && activity != null) {
            val profileIntent = Intent(activity, ProfileActivity::class.java)
            profileIntent.putExtra("profile_deeplink_extra", profileDeeplink.get())
            // The link is cleared before the profile screen starts, so a second handleIntent does
            // not open it again. When there is no activity, the link is kept for a later call.
            profileDeeplink = Optional.empty()
            activity.startActivity(profileIntent)
        }
        // A null intent, or any other source, sends no heartbeat.
        if (intent?.getStringExtra("source") == "live_activity") {
            sendHeartbeat()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        return false
    }

    /**
     * Back collapses the expanded booking sheet before the state machine hears of it.
     */
    fun shouldHandleBackPressed(): Boolean =
        bookingBottomSheet?.state == BottomSheetBehavior.STATE_EXPANDED

    fun handleBackPressed() {
        bookingBottomSheet?.setTargetState(BottomSheetBehavior.STATE_COLLAPSED)
    }

    /**
     * The rider leaves: the ride's views and route are cleared and the heartbeat starts over.
     */
    fun logout() {
        // The ride's controllers are cleared first, then the drawn route, and then the poller's
        // state is reset.
        acceptedProposalController?.clearActiveRide()
        inRideController?.onExitRide()
        routeController?.clearRideVisualization(true)
        clearShownRoute()
        heartBeatManager.resetState()
    }

    override fun onCleared() {
        super.onCleared()
        if (registeredOnBus) {
            getBusProvider().unregister(this)
            registeredOnBus = false
        }
        // The activity-bound view and lifecycle owner are dropped, so the cleared view model no
        // longer holds them.
        rideScreenView = null
        lifecycleOwner = null
    }

    // endregion

    // region ride

    /**
     * True while the ride waits for a driver, when the searching screen covers the map.
     */
    fun isPendingForAssignment(): Boolean =
        getRideStateRepository().isAnyStatus(RideStatus.SEARCHING_FOR_DRIVER)

    fun onLiveActivityState(currentRideState: CurrentRideState, pendingRideUpdate: Boolean) {
        inRideController?.onLiveActivityUpdated(currentRideState, pendingRideUpdate)
        // BOARDED and IN_PROGRESS both start the ride on the map and FINISHED ends it. Every other
        // status changes only the in-ride controller.
        when (currentRideState.detailsRideStatus) {
            RideStatus.BOARDED, RideStatus.IN_PROGRESS -> mapController?.onRideStarted()
            RideStatus.FINISHED -> mapController?.onRideEnded()
            else -> {}
        }
    }

    /**
     * Fills the accepted ride's card and its boarding scan, which asks for the camera first.
     */
    private fun drawAcceptedRideInfo(state: CurrentRideState) {
        val activity = rideScreenView?.activity ?: return
        // For any status other than ACCEPTED, the card is left as it is.
        if (state.detailsRideStatus != RideStatus.ACCEPTED) {
            return
        }
        // The masked-phone flag is true only when ride details exist and ask for it. Passenger
        // count change is enabled only when the disable flag is explicitly false, so a null flag
        // passes false. The scan callback requests the camera permissions with
        // CAMERA_PERMISSION_REQUEST_CODE and returns the grant result to the controller.
        acceptedProposalController?.drawAcceptedRideInfo(state.rideInfo, state.rideSupplier, state.rideId,
            state.rideDetails?.isShowMaskedPhone == true, state.boardingPass != null,
            state.shouldDisablePassengerCountChangeInWFR == false, state.vanQrCode) { onResult ->
            PermissionsHelper().requestPermissions(activity, CAMERA_PERMISSION_REQUEST_CODE,
                { granted: Boolean -> onResult.call(granted) }, *PermissionsHelper.CAMERA_PERMISSIONS)
        }
    }

    /**
     * The rider showed the vehicle's code (or tapped the board button): the ride is boarded, the
     * scan popup tells how it went and the ride is asked for again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onQrScanEvent(event: QrScanEvent) {
        // Without a ride id in the ride state, nothing is sent.
        val rideId = getRideStateRepository().rideState.rideId ?: return
        // A null autoScan counts as a manual scan.
        val autoScan = event.autoScan == true
        withCredentialsCallback { whoAmI ->
            BoardRideRequest(whoAmI, getCurrentCityId(), rideId, getClientDetails(), event.qrCode,
                { _: BoardRideResponse ->
                    acceptedProposalController?.showScanPopupDelayed(autoScan)
                    // Only a successful boarding asks for the ride again. A failure shows the
                    // popup with false and sends no heartbeat.
                    sendHeartbeat()
                },
                { _: APIError -> acceptedProposalController?.showScanPopup(autoScan, false) }
            ).send()
        }
    }

    fun sendHeartbeat() {
        // Launched in viewModelScope, so a heartbeat still running is cancelled once the view
        // model is cleared.
        viewModelScope.launch {
            heartBeatManager.sendHeartBeat()
        }
    }

    fun resetPickup() {
        tripStateMachine.dispatch(LegacyResetPickupEvent::class.java)
    }

    /**
     * Draws the walking route from the rider to the pickup of the accepted ride.
     */
    fun onShowWalkingRoute(event: ShowWalkingRouteEvent) {
        // Both a ViaRiderActivity and a pickup location in the ride state are needed; otherwise
        // nothing is requested. The route appears on the map through walkingRouteObserver once the
        // manager publishes it.
        val activity = rideScreenView?.activity as? ViaRiderActivity ?: return
        val pickup = getRideStateRepository().rideState.pickupLocation?.latlng ?: return
        walkingRouteManager?.requestPickupRoute(activity, LocationFix(pickup.googleStyleLatLng))
    }

    /**
     * Opens the rider's mail app with the app's logs to the support address, about the current
     * ride when there is one.
     */
    fun openFeedback() {
        // A missing ride id becomes null, and the email is still sent, just not tied to a ride.
        val rideId = getRepositoriesContainer().rideRepository.rideId?.orElse(null)
        rideScreenView?.getSupportManager()?.sendEmailWithLogs(getCredentialsOrPostNoAuth(), null, rideId)
    }

    // endregion

    // region routes on the map

    /**
     * Draws a multi-leg route; with [moveCamera] the map frames it.
     */
    fun showMultiLegRoute(route: List<LatLng>, moveCamera: Boolean?) {
        // A null moveCamera draws the route without framing it.
        showRoute(route, moveCamera == true)
    }

    /**
     * Draws the public transport line the rider opened and frames it.
     */
    fun showLineDetailsRoute(action: ShowLineDetailsRouteAction) {
        // Null polylines give an empty list, which clears the shown route and draws nothing. Null
        // points are dropped.
        val points = action.lineInfoResponse.polylines.orEmpty().mapNotNull { it?.googleStyleLatLng }
        showRoute(points, true)
    }

    private fun showRoute(route: List<LatLng>, moveCamera: Boolean) {
        // Before the map is ready, the call is ignored and any earlier route stays in place.
        val map = googleMap ?: return
        clearShownRoute()
        if (route.isEmpty()) {
            return
        }
        shownRoute = map.addPolyline(PolylineOptions().addAll(route))
        // A route with a single point is drawn, but the camera does not move.
        if (moveCamera && route.size > 1) {
            val bounds = LatLngBounds.builder().apply { route.forEach { include(it) } }.build()
            // For example, a drawer height of 400 gives a padding of 120 + 200 = 320 on every side
            // of the bounds.
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, ROUTE_PADDING_PX + drawerHeight / 2))
        }
    }

    private fun clearShownRoute() {
        shownRoute?.remove()
        shownRoute = null
    }

    // endregion

    // region progress, errors and messages

    fun setProgressVisible(visible: Boolean) {
        // A no-op until setProgressView has run.
        progressView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun showProgress() = setProgressVisible(true)

    fun hideProgress() = setProgressVisible(false)

    fun showLoading() = setProgressVisible(true)

    fun hideLoading() = setProgressVisible(false)

    override fun onLoadStarted() = setProgressVisible(true)

    /**
     * The progress is hidden whether or not the load succeeded.
     */
    override fun onLoadFinished(success: Boolean) = setProgressVisible(false)

    /**
     * An auth error goes to the state machine; any other error is shown by the screen.
     */
    fun handleError(source: Any?, error: Throwable?) {
        // A null error changes nothing, and the progress view stays as it was.
        if (error == null) {
            return
        }
        LOGGER.warning("error from ${source ?: "map"}: ${error.message}")
        // The progress is hidden before the error is routed, so a blocked screen is released in
        // both cases.
        hideProgress()
        if (error is AuthError) {
            dispatchEventWithPayload(AuthErrorEvent::class.java, error)
        } else {
            postUiAction(UiAction("show_error_dialog", error))
        }
    }

    fun setEmailVerificationAnnouncement(announcement: Optional<Announcement>) {
        emailVerificationAnnouncement = announcement
    }

    fun setWelcomeMessage(message: Optional<String>) {
        welcomeMessage = message
    }

    fun setMessageToRider(message: Optional<String>) {
        messageToRider = message
    }

    fun setWavMessage(message: Optional<String>) {
        wavMessage = message
    }

    fun setWavAppPackage(appPackage: Optional<String>) {
        wavAppPackage = appPackage
    }

    fun setWavAppWebUrl(webUrl: Optional<String>) {
        wavAppWebUrl = webUrl
    }

    fun setProfileDeeplink(deeplink: Optional<ProfileDeeplink>) {
        profileDeeplink = deeplink
    }

    /**
     * Shows the message the screen was opened with, once: the email verification announcement,
     * else the welcome message, else the message to the rider; a wheelchair-accessible vehicle
     * message is shown as well, with a button to the app it names.
     */
    fun showPendingMessages() {
        // When the activity is missing or is not a ViaRiderActivity, every pending message is kept
        // for a later call.
        val activity = rideScreenView?.activity as? ViaRiderActivity ?: return
        // Only the first message present is shown, and all three are then cleared. For example,
        // with both a welcome message and a message to the rider, only the welcome message appears
        // and the other is dropped.
        when {
            emailVerificationAnnouncement.isPresent -> {
                AnnouncementDialogHelper.showAnnouncement(activity, emailVerificationAnnouncement.get(), null)
            }
            welcomeMessage.isPresent -> {
                DialogUtils.showAlert(activity, welcomeMessage.get())
                // Records in the credentials repository that the welcome message has been shown.
                getRepositoriesContainer().credentialsRepository.setWelcomeMessageShown(true)
            }
            messageToRider.isPresent -> DialogUtils.showAlert(activity, messageToRider.get())
        }
        emailVerificationAnnouncement = Optional.empty()
        welcomeMessage = Optional.empty()
        messageToRider = Optional.empty()

        // The wheelchair-accessible vehicle message is handled separately from the three above, so
        // it can appear alongside one of them.
        if (wavMessage.isPresent) {
            val appPackage = wavAppPackage.orElse(null)
            val webUrl = wavAppWebUrl.orElse(null)
            // With neither an app package nor a web URL, there is nothing to open, so a plain
            // alert is shown. Otherwise a yes/no dialog opens the link on yes.
            if (appPackage == null && webUrl == null) {
                DialogUtils.showAlert(activity, wavMessage.get())
            } else {
                val resources = activity.resources
                postUiAction(UiAction("show_announcement_dialog_action", ConfirmDialogFragment.builder()
                    .setCancelable(true)
                    .setMessage(wavMessage.get())
                    .setPositiveText(resources.getString(via.rider.infra.R.string.yes))
                    .setPositiveListener { _, _ -> ExternalLinkUtils.openExternalLink(activity, appPackage, webUrl) }
                    .setNegativeText(resources.getString(via.rider.infra.R.string.no))
                    .build()))
            }
            // Cleared whichever dialog was shown.
            wavMessage = Optional.empty()
            wavAppPackage = Optional.empty()
            wavAppWebUrl = Optional.empty()
        }
    }

    // endregion

    // region prescheduled booking of a selected proposal

    /**
     * Books the selected proposal as a prescheduled ride; the outcome comes through
     * [prescheduleBookingSuccessModelLiveData] or one of the error live data.
     */
    fun acceptProposal(acceptProposalModel: AcceptProposalModel) {
        // The progress is hidden again by onPrescheduleBookingSuccess or
        // onPrescheduleBookingError.
        showProgress()
        // A new repository is made for each booking, only to record whether the booking turned out
        // to be an ASAP ride when it starts.
        val rideProposalRepository = RideProposalRepository(getApplication())
        getRepositoriesContainer().proposalsRepository.bookPreScheduledRecurringSeriesRide(
            getRepositoriesContainer().credentialsRepository.credentials.orElse(null),
            getRepositoriesContainer().clientUtil.createClientInfo(),
            getCurrentCityId(),
            acceptProposalModel.selectedProposal.proposal,
            acceptProposalModel.nonceDetails,
            acceptProposalModel.origin,
            acceptProposalModel.destination,
            { response: PrescheduledRecurringRideResponse -> onPrescheduleBookingSuccess(acceptProposalModel, response) },
            { error: APIError? -> onPrescheduleBookingError(error) },
            object : OnBookingStarted {
                override fun onBookingStarted(isASAPRide: Boolean) {
                    rideProposalRepository.setIsASAPRide(isASAPRide)
                }
            }
        )
    }

    private fun onPrescheduleBookingSuccess(
        acceptProposalModel: AcceptProposalModel,
        response: PrescheduledRecurringRideResponse
    ) {
        hideProgress()
        prescheduleBookingSuccessModel.value = PrescheduleBookingSuccessModel(
            acceptProposalModel = acceptProposalModel,
            pendingForAssignment = response.isPendingForAssignment,
            response = response
        )
    }

    private fun onPrescheduleBookingError(error: APIError?) {
        hideProgress()
        when (error) {
            // A null error only hides the progress. Auth errors go to the state machine and never
            // reach the error live data.
            null -> {}
            is AuthError -> dispatchEventWithPayload(AuthErrorEvent::class.java, error)
            is InvalidTimeError -> acceptPrescheduleProposalInvalidTimeError.value = error
            else -> acceptPrescheduleProposalError.value = error
        }
    }

    fun onPrescheduleBookingSuccessHandled() {
        // Clears the booking so a new observer does not receive it again.
        prescheduleBookingSuccessModel.value = null
    }

    // endregion

    // region passenger count of the booked ride

    /**
     * The rider asked for more passengers on the booked ride: the price of the change is asked for
     * first, and the rider confirms it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlusOneDetailEvent(event: PlusOneDetailEvent) {
        // The progress is shown only once credentials are available, so without them the screen is
        // not blocked.
        withCredentialsCallback { whoAmI ->
            showProgress()
            EstimatePassengerCountChangeRequest(
                passengerIdOf(whoAmI),
                null,
                whoAmI,
                getCurrentCityId(),
                getClientDetails(),
                event.getSecondList(),
                { response: PassengerCountChangeEstimateResponse -> onPassengerCountEstimate(event, response) },
                { error: APIError -> onPassengerCountChangeError(event, error) }
            ).send()
        }
    }

    private fun onPassengerCountEstimate(event: PlusOneDetailEvent, response: PassengerCountChangeEstimateResponse) {
        hideProgress()
        val activity = rideScreenView?.activity ?: return
        // The callback is built from this view model, the event and the estimate. The dialog's yes
        // calls its onAccept and no calls its onDecline.
        val callback = PassengerCountEstimateDialogCallback(this, event, response)
        val resources = activity.resources
        postUiAction(UiAction("show_announcement_dialog_action", ConfirmDialogFragment.builder()
            .setCancelable(false)
            .setMessage(response.estimatedPrice)
            .setPositiveText(resources.getString(via.rider.infra.R.string.yes))
            .setPositiveListener { _, _ -> callback.onAccept() }
            .setNegativeText(resources.getString(via.rider.infra.R.string.no))
            .setNegativeListener { _, _ -> callback.onDecline() }
            .build()))
    }

    private fun onPassengerCountChangeError(event: PlusOneDetailEvent, error: APIError) {
        hideProgress()
        if (error is AuthError) {
            dispatchEventWithPayload(AuthErrorEvent::class.java, error)
            return
        }
        val callback = CountChangeDismissCallback(this, event)
        val activity = rideScreenView?.activity as? ViaRiderActivity
        // When the announcement helper takes the error, it drives the callback itself. Without a
        // ViaRiderActivity, or when the helper does not take it, onAccept runs and the error
        // dialog is shown.
        if (activity == null || !AnnouncementDialogHelper.handleAnnouncementError(activity, error, callback)) {
            callback.onAccept()
            postUiAction(UiAction("show_error_dialog", error))
        }
    }

    /**
     * The rider asked for fewer passengers on the booked ride; the change is sent at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlusOneCountEvent(event: PlusOneCountEvent) {
        onUpdatePassengersCountPostBooking(event)
    }

    /**
     * Sends the change of the passenger count of the booked ride; the view shows the new count
     * when it went through, else the ride's count.
     */
    fun onUpdatePassengersCountPostBooking(event: PlusOneCountEvent) {
        // Recorded before the credentials callback, so a change stays pending even while
        // credentials are being fetched.
        pendingPassengerCountChange = event
        withCredentialsCallback { whoAmI ->
            showProgress()
            UpdatePassengerCountChangeRequest(
                passengerIdOf(whoAmI),
                event.getSecondCount(),
                null,
                whoAmI,
                getCurrentCityId(),
                getClientDetails(),
                event.getSecondList(),
                { response: PassengerCountChangeUpdateResponse -> onPassengerCountUpdated(event, response) },
                { error: APIError -> onPassengerCountUpdateError(event, error) }
            ).send()
        }
    }

    private fun onPassengerCountUpdated(event: PlusOneCountEvent, response: PassengerCountChangeUpdateResponse) {
        hideProgress()
        pendingPassengerCountChange = null
        // The result callback gets the response and the event; its onAccept runs at once, without
        // a dialog.
        PassengerCountUpdateResultCallback(this, response, event).onAccept()
    }

    private fun onPassengerCountUpdateError(event: PlusOneCountEvent, error: APIError) {
        hideProgress()
        pendingPassengerCountChange = null
        if (error is AuthError) {
            dispatchEventWithPayload(AuthErrorEvent::class.java, error)
            return
        }
        // The view goes back to the first count. Because revert is true, updatePassengerCount
        // receives false.
        getPassengerCountController().setPassengerCount(event.getFirstCount(), true)
        postUiAction(UiAction("show_error_dialog", error))
    }

    /**
     * Drops the change of the passenger count being asked for.
     */
    fun resetPassengerCountChange() {
        // Also hides the progress, in case a request had shown it.
        pendingPassengerCountChange = null
        hideProgress()
    }

    /**
     * Takes [passengersCount] (and, when given, the passenger types) as the rider's passengers for
     * the next proposals; the accepted ride's view shows the count.
     */
    fun recalculateProposals(isUserUpdate: Boolean, passengersCount: Int, plusOneTypes: List<via.rider.frontend.entity.rider.PlusOneType>?) {
        val manager = PlusOneTypeManager.getInstance()
        // The types are cached only when given. The count is always stored and shown.
        if (plusOneTypes != null) {
            manager.cacheTypes(plusOneTypes, null)
        }
        manager.setPassengerCount(passengersCount)
        acceptedProposalController?.updatePassengerCount(passengersCount, isUserUpdate)
    }

    /**
     * The rider id as an Int, or 0 when WhoAmI has no id.
     */
    private fun passengerIdOf(whoAmI: WhoAmI): Int = whoAmI.id?.toInt() ?: 0

    // endregion

    companion object {
        @JvmField
        val LOGGER: ViaLogger = ViaLogger.getLogger(LegacyMapViewModel::class.java)

        val logger: ViaLogger
            get() = LOGGER

        /**
         * Added to half the drawer height to pad a framed route on every side.
         */
        private const val ROUTE_PADDING_PX = 120

        /**
         * The request code given with the camera permission request for the boarding scan.
         */
        private const val CAMERA_PERMISSION_REQUEST_CODE = 8

        /**
         * The ride was updated: with the rider's credentials at hand, the ride is asked for again.
         */
        @JvmStatic
        fun handleWhoAmIForRideUpdate(viewModel: LegacyMapViewModel, event: RideUpdateEvent?, whoAmI: WhoAmI) {
            LOGGER.debug("ride updated for rider ${whoAmI.id}")
            // Only the rider id is logged from the credentials; the ride itself is fetched again
            // by the heartbeat.
            viewModel.sendHeartbeat()
        }

        /**
         * The ride's state changed: with the rider's credentials at hand, the ride is asked for
         * again.
         */
        @JvmStatic
        fun handleWhoAmIForRideState(viewModel: LegacyMapViewModel, event: RideStateEvent?, whoAmI: WhoAmI) {
            LOGGER.debug("ride state changed for rider ${whoAmI.id}")
            viewModel.sendHeartbeat()
        }

        /**
         * Logs a step of the change of the passenger count of a booked ride; null values are left
         * out.
         */
        @JvmStatic
        fun logPassengerCountChange(
            viewModel: LegacyMapViewModel,
            eventName: String,
            currentCount: Int,
            requestedCount: Int,
            rideId: Long?,
            estimatedPrice: String?,
            result: String?,
            errorCode: String?,
            errorMessage: String?,
            proposalId: Any?,
            supplierId: Any?,
            announcementId: String?,
            source: String?,
        ) {
            // The two counts are always present. Every other property is added only when non-null.
            // For example, rideId 42 with everything else null gives current_count,
            // requested_count and ride_id.
            val properties = HashMap<String, String>()
            properties["current_count"] = currentCount.toString()
            properties["requested_count"] = requestedCount.toString()
            rideId?.let { properties["ride_id"] = it.toString() }
            estimatedPrice?.let { properties["estimated_price"] = it }
            result?.let { properties["result"] = it }
            errorCode?.let { properties["error_code"] = it }
            errorMessage?.let { properties["error_message"] = it }
            proposalId?.let { properties["proposal_id"] = it.toString() }
            supplierId?.let { properties["supplier_id"] = it.toString() }
            announcementId?.let { properties["announcement_id"] = it }
            source?.let { properties["source"] = it }
            LOGGER.debug("$eventName: $properties")
            // The same map goes to the debug log and to mParticle as a custom event of type Other,
            // named eventName.
            AnalyticsLogger.logCustomProperty(eventName, MParticle.EventType.Other, properties)
        }
    }
}
