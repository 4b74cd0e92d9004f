/*
 * Extension functions that wire MapActivity to its view models, managers and map view. Most of
 * them launch a coroutine in the activity's lifecycle scope and shape a flow with combine, map,
 * filter, debounce or distinctUntilChanged. They then hand the result to one of the small
 * FlowCollector classes, which update views or call back into the activity. Each call launches a
 * new collection that runs until the scope is cancelled, so a second call to the same function
 * collects the flow twice. bindMapCallbacks works differently: it gives view models read access to
 * the camera through a weakly held activity.
 */
package via.rider.activities

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.maps.model.LatLngBounds
import com.google.gson.Gson
import com.pelvevan.design_system.ViaDesignSystemTheme
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import ridewithvia.RMVOnDemand.R
import via.rider.activities.multileg.TripDetailsViewModel
import via.rider.analytics.AnalyticsModule
import via.rider.components.ViaDrawerLayout
import via.rider.components.components.CustomMapView
import via.rider.databinding.BaseDataBinding
import via.rider.features.common.drawer.DrawerRouter
import via.rider.features.common.drawer.DrawerScreen
import via.rider.features.consent_manager.usecase.ConsentTypeMapper
import via.rider.features.im_late.viewmodel.ImLateViewModel
import via.rider.features.liveactivity.manager.isAnyOf
import via.rider.features.trip_details.usecase.RideRouteResetUseCase
import via.rider.features.trip_details.viewmodel.CloseButtonViewModel
import via.rider.features.tutorial.ui.TutorialOverlay
import via.rider.features.tutorial.viewmodel.TutorialOverlayViewModel
import via.rider.features.zoom_button.model.ZoomState
import via.rider.features.zoom_button.usecase.ZoomStateCameraUpdate
import via.rider.frontend.entity.ride.RideStatus
import via.rider.statemachine.states.idle.IdleState
import via.rider.statemachine.states.proposal.ProposalState
import via.rider.util.GeoUtils
import via.rider.util.NameFormatter
import via.rider.viewmodel.MainFlowMapAdapter
import via.rider.viewmodel.MapViewModelContract

fun MapActivity.bindMapCallbacks() {
    // The callback holds the activity only weakly, so the view models that keep the callback do
    // not keep the activity alive. Reading zoom or bounds after the activity has been collected
    // throws IllegalStateException.
    val activityRef = WeakReference(this)
    val mapCallback = object : MapViewModelContract.MapCamera {
        override val zoom: Float
            get() {
                val activity = activityRef.get()
                    ?: throw IllegalStateException("Should not reach a state where the activity is null")
                return activity.googleMap.cameraPosition.zoom
            }

        override val bounds: LatLngBounds
            get() {
                val activity = activityRef.get()
                    ?: throw IllegalStateException("Should not reach a state where the activity is null")
                // googleMap is read from the weakly held activity, like the zoom getter.
                return GeoUtils.getVisibleMapBounds(activity, activity.googleMap)
            }
    }
    // One callback object is shared by the idle and POI view models, so both read the same live
    // camera.
    this.idleViewModel.setMapCallback(mapCallback)
    this.poiViewModel.registerMapCallback(mapCallback)
}

fun MapActivity.collectDrawerFlowState(drawerRouter: DrawerRouter, drawerLayout: ViaDrawerLayout) {
    // Collection runs on the main dispatcher. Each drawer screen from the router goes to
    // DrawerFlowCollector, which locks or unlocks the drawer and toggles the polygons.
    this.lifecycleScope.launch(Dispatchers.Main) {
        drawerRouter.getDrawerScreen().collect(
            DrawerFlowCollector(
                drawerRouter = drawerRouter,
                drawerLayout = drawerLayout,
                mapActivity = this@collectDrawerFlowState,
            ),
        )
    }
}

/**
 * Builds the side menu (the rider's name, then the configured items) while the screen is started:
 * at once and again after each menu change; a tap on an item goes to [MapActivity.onMenuItemClicked].
 */
fun MapActivity.setupNavigationDrawer() {
    navDrawerManager.menuStateLiveData.observe(this) {
        navDrawerManager.setupMenu(
            binding.drawerLayout,
            binding.drawerLayout.findViewById(R.id.llNavigationDrawerMenu),
            accountManager.data.value?.riderAccount?.riderProfile?.name?.let {
                NameFormatter.formatName(this, localRiderConfigurationRepository, it)
            },
            localRiderConfigurationRepository.menuItems,
            this,
        )
    }
}

internal fun MapActivity.collectMapElementsFromAdapter(
    mainFlowMapAdapter: MainFlowMapAdapter,
    customMapView: CustomMapView,
) {
    // A single Gson instance is created per call and reused for the JSON logging of every
    // emission.
    val gson: Gson = Gson()

    this.lifecycleScope.launch {
        mainFlowMapAdapter.mapElements
            .distinctUntilChanged()
            .collect(
                MapElementsCollector(
                    gson = gson,
                    customMapView = customMapView
                )
            )
    }
}

internal fun MapActivity.drawPolygons(
    activityMapBinding: BaseDataBinding
) {
    this.lifecycleScope.launch {
        this@drawPolygons.polygonsViewModel.uiModelFlow
            .debounce(300)
            .filterNotNull()
            .collect(
                MapStateCollector(
                    activityMapBinding = activityMapBinding
                )
            )
    }
}

internal fun MapActivity.listenToConsentTypes() {
    this.lifecycleScope.launch {
        this@listenToConsentTypes.accountManager.data
            .onEach { consentResponse ->
                ConsentTypeMapper(
                    AnalyticsModule.fromContext(this@listenToConsentTypes).getConsentManager()
                ).updateConsents(consentResponse?.riderConsent)
            }
            .filter { consentResponse ->
                consentResponse?.riderConsent != null
            }
            .collect(
                ConsentStatusCollector(
                    mapActivity = this@listenToConsentTypes
                )
            )
    }
}

internal fun MapActivity.listenToZoomState(
    lifecycleScope: CoroutineScope,
    mainFlowMapAdapter: MainFlowMapAdapter,
    customMapView: CustomMapView,
    getCameraUpdate: ZoomStateCameraUpdate,
) {
    // The lifecycleScope parameter is used here instead of the activity's own scope.
    lifecycleScope.launch {
        mainFlowMapAdapter.zoomState
            .combine(mainFlowMapAdapter.mapElements) { zoomState, mapElements ->
                zoomState to mapElements
            }
            .distinctUntilChangedBy { (zoomState, _) -> zoomState }
            .map { (zoomState, mapElements) ->
                // Hidden and no-overlay states do not move the camera
                return@map if(zoomState is ZoomState.NoOverlay || zoomState is ZoomState.Hidden ) {
                    null
                } else {
                    getCameraUpdate(zoomState, mapElements)
                }
            }
            .collect(CameraUpdateCollector(customMapView = customMapView))
    }
}

internal fun MapActivity.listenToHeartbeatForZoomButtonVisibility() {
    this.lifecycleScope.launch(Dispatchers.Main) {
        // There is no distinctUntilChanged here, so every ACCEPTED or BOARDED state, repeats
        // included, triggers onIdleLocation(null).
        liveActivityManager.rideStateFlow
            .filter { state ->
                state.detailsRideStatus.isAnyOf(
                    RideStatus.ACCEPTED,
                    RideStatus.BOARDED
                )
            }
            .collect(
                HeartbeatCollector(
                    mapActivity = this@listenToHeartbeatForZoomButtonVisibility
                )
            )
    }
}

internal fun MapActivity.listenToImLateCancellingRide() {
    // Collection runs in the activity's lifecycle scope and is cancelled when the activity is
    // destroyed.
    this.lifecycleScope.launch(Dispatchers.Main) {
        // The view model comes from the activity's viewModelProvider. Its loadingState feeds the
        // same map progress as listenToTripDetailsCancellingRide.
        this@listenToImLateCancellingRide.viewModelProvider[ImLateViewModel::class.java]
            .loadingState
            .collect(
                ImLateCollector(
                    mapActivity = this@listenToImLateCancellingRide
                )
            )
    }
}

internal fun MapActivity.listenToTripDetailsCancellingRide() {
    this.lifecycleScope.launch(Dispatchers.Main) {
        // This flow drives showProgress and hideProgress on the same map view model as the ImLate
        // loading flow.
        this@listenToTripDetailsCancellingRide.viewModelProvider[TripDetailsViewModel::class.java]
            .loadingFlow
            .collect(
                TripDetailsCancelCollector(
                    mapActivity = this@listenToTripDetailsCancellingRide
                )
            )
    }
}

internal fun MapActivity.listenToStateAndHeartbeatForLocationUpdates() {
    this.lifecycleScope.launch {
        this@listenToStateAndHeartbeatForLocationUpdates.tripStateMachine.currentStateFlow
            .combine(
                this@listenToStateAndHeartbeatForLocationUpdates
                    .liveActivityManager
                    .rideStateFlow
                    .map { state ->
                        state.detailsRideStatus
                    }
            ) { state, detailsRideStatus -> state to detailsRideStatus }
            .map { (state, _) ->
                val isIdleOrProposal = state is IdleState<*> || state is ProposalState<*>
                // rideStatusManager must be set before the first combined emission; a null value
                // throws here and ends this collection.
                val rideStatusManager = this@listenToStateAndHeartbeatForLocationUpdates.rideStatusManager!!
                val hasActiveRide = rideStatusManager.hasRideStatus(RideStatus.ACCEPTED) ||
                        rideStatusManager.hasRideStatus(RideStatus.BOARDED)
                // For example, a state that is neither Idle nor Proposal, together with a BOARDED
                // status in rideStatusManager, gives true and keeps updates on.
                isIdleOrProposal || hasActiveRide
            }
            .distinctUntilChanged()
            .collect(
                LocationUpdatesCollector(
                    mapActivity = this@listenToStateAndHeartbeatForLocationUpdates
                )
            )
    }
}

internal fun MapActivity.updateDrawerContainerVisibility() {
    this.lifecycleScope.launch {
        this@updateDrawerContainerVisibility.drawerRouter.getDrawerScreen()
            .combine(this@updateDrawerContainerVisibility.drawerRouter.getAnnouncementScreen()) { drawerScreen, announcementScreen ->
                drawerScreen to announcementScreen
            }
            .map { (drawerScreen, announcementScreen) ->
                if (drawerScreen is DrawerScreen.Hidden && announcementScreen == null) View.GONE else View.VISIBLE
            }
            .collect(
                DrawerVisibilityCollector(
                    mapActivity = this@updateDrawerContainerVisibility
                )
            )
    }
}

internal fun MapActivity.listenToBoarded(
    cleanMapAfterBoardedUseCase: RideRouteResetUseCase,
) {
    this.lifecycleScope.launch {
        this@listenToBoarded.liveActivityManager.rideStateFlow
            .map { state ->
                state.detailsRideStatus == RideStatus.BOARDED
            }
            .distinctUntilChanged()
            .collect(BoardedCollector(
                mapActivity = this@listenToBoarded,
                cleanMapAfterBoardedUseCase = cleanMapAfterBoardedUseCase
            ))
    }
}

/**
 * Lays the tutorial overlay over the screen; it shows the tutorial that the view model queues.
 */
internal fun MapActivity.observeTutorialOverlay() {
    val tutorialViewModel = this.viewModelProvider[TutorialOverlayViewModel::class.java]
    // Each call adds another full-size ComposeView on top of the activity's content.
    addContentView(
        ComposeView(this).apply { setContent { ViaDesignSystemTheme { TutorialOverlay(tutorialViewModel) } } },
        ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT),
    )
}

internal fun MapActivity.listenToMainFlowViewModel() {
    this.lifecycleScope.launch {
        MapActivity.logger.debug( "Collecting zoom state" )
        // Each drawer item value goes to the singleton MainFlowCollector, which updates the shared
        // POI mapMoving flag.
        this@listenToMainFlowViewModel.mainFlowViewModelAdapter.drawerItemFlow
            .collect(MainFlowCollector)
    }
}

internal fun MapActivity.listenToCloseDrawerButtonVisibility() {
    // The view model is fetched once, outside the coroutine, and its visibility flow is collected
    // for the life of the scope.
    val closeButtonViewModel = this.viewModelProvider[CloseButtonViewModel::class.java]
    this.lifecycleScope.launch {
        closeButtonViewModel.visibility.collect(
            CloseButtonVisibilityCollector(mapActivity = this@listenToCloseDrawerButtonVisibility)
        )
    }
}
