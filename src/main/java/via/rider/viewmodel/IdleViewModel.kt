/*
 * Drives the idle map screen from a state machine: onStateChanged reacts to each new state by
 * dispatching UI actions that move the camera, swap bottom views or hide the keyboard, and then
 * dispatches follow-up events such as the proposal-readiness check. The current-location control's
 * visibility lives in one LiveData, recomputed by updateVisibility on state transitions and,
 * through StateCollector, on each drawer visibility emission. Zoom taps and user touches write
 * into a ZoomState flow, and touches also emit on a separate map-interaction flow. Activity
 * results and dialog button mappings turn outside callbacks back into state-machine events, and
 * AccountResponseFetcher supplies the account refresh behind the email-verification state.
 */
package via.rider.viewmodel

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.location.Location
import android.provider.Settings
import android.view.MotionEvent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import java.util.Arrays
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import via.rider.activities.ViaRiderActivity
import via.rider.components.components.AddressBottomView
import via.rider.components.components.timetable.PublicTransportTimetableBottomView
import via.rider.features.common.drawer.DrawerRouter
import via.rider.features.common.drawer.di.DrawerRouterProvider
import via.rider.features.common.permissions.LocationPermissionManager
import via.rider.features.dialog.DialogManager
import via.rider.features.dialog.DialogManagerProvider
import via.rider.features.dialog.models.AnnouncementDialog
import via.rider.features.home_search_screen.HomeSearchDrawerScreen
import via.rider.features.map.MapElements
import via.rider.features.poi.repository.GetPoiMarkerModelsUseCase
import via.rider.features.service_area.model.ServicePolygon
import via.rider.features.service_area.module.PolygonsUpdateDelegateModule
import via.rider.features.service_area.usecase.ManualPolygonByLocation
import via.rider.features.zoom_button.model.ZoomButtonConfig
import via.rider.features.zoom_button.model.ZoomButtonHostModel
import via.rider.features.zoom_button.model.ZoomState
import via.rider.frontend.entity.location.ViaLatLng
import via.rider.infra.frontend.error.APIError
import via.rider.infra.logging.ViaLogger
import via.rider.infra.utils.LocationUtils
import via.rider.infra.utils.ObjectUtils
import via.rider.interfaces.TouchEventListener
import via.rider.repository.LocalFeatureToggleRepository
import via.rider.repository.entities.PoiEntity
import via.rider.repository.repository.RepositoriesContainer
import via.rider.statemachine.AnimatedVisibility
import via.rider.statemachine.events.AuthErrorEvent
import via.rider.statemachine.events.idle.AddedFavoriteFinishedEvent
import via.rider.statemachine.events.idle.ClickIdleChangePlusOneTypesDoneEvent
import via.rider.statemachine.events.idle.ClickIdleEnableLocationServicesDialogNegativeEvent
import via.rider.statemachine.events.idle.ClickIdleEnableLocationServicesDialogPositiveEvent
import via.rider.statemachine.events.idle.ClickRefreshEmailVerificationFinishedEvent
import via.rider.statemachine.events.idle.DestinationIsReadyForProposalEvent
import via.rider.statemachine.events.idle.PoiSelectedEvent
import via.rider.statemachine.events.idle.ShowOriginManualSelectionBeforeProposalEvent
import via.rider.statemachine.events.map.ClickDismissPoiSelectionAnimationFinishedEvent
import via.rider.statemachine.events.map.ClickMapMarkerAnimationCanceledEvent
import via.rider.statemachine.events.map.ClickMapMarkerAnimationFinishedEvent
import via.rider.statemachine.events.map.ClickShowLineDetailsEvent
import via.rider.statemachine.events.map.MapMoveCanceledEvent
import via.rider.statemachine.events.map.MapMoveFinishedEvent
import via.rider.statemachine.events.proposal.preschedule.ClickExitAppDialogNegativeEvent
import via.rider.statemachine.events.proposal.preschedule.ClickExitAppDialogPositiveEvent
import via.rider.statemachine.events.proposal.preschedule.error.ClickHomeTimeslotsErrorDialogOkEvent
import via.rider.statemachine.payload.IdleStatePayload
import via.rider.statemachine.payload.MapMarkerType
import via.rider.statemachine.payload.MarkerClickPayload
import via.rider.statemachine.payload.PublicTransportTimeTableSelectionPayload
import via.rider.statemachine.states.idle.HomeTimeslotsErrorDialogState
import via.rider.statemachine.states.idle.IdleChangePlusOneTypesErrorDialogState
import via.rider.statemachine.states.idle.IdleEnableLocationServicesDialogState
import via.rider.statemachine.states.idle.IdleExitAppDialogState
import via.rider.statemachine.states.idle.IdleExitAppState
import via.rider.statemachine.states.idle.IdleState
import via.rider.statemachine.states.idle.SetDestinationState
import via.rider.statemachine.states.idle.SetOriginState
import via.rider.statemachine.states.idle.map.DestinationMapReadyAndMovingState
import via.rider.statemachine.states.idle.map.OriginMapReadyAndMovingState
import via.rider.statemachine.states.idle.map.SetDestinationMapMovingState
import via.rider.statemachine.states.idle.map.SetDestinationMovingToCurrentLocationState
import via.rider.statemachine.states.idle.map.SetDestinationMovingToFavoriteMarkerState
import via.rider.statemachine.states.idle.map.SetDestinationMovingToOriginCurrentLocationState
import via.rider.statemachine.states.idle.map.SetDestinationMovingToOriginFavoriteMarkerState
import via.rider.statemachine.states.idle.map.SetDestinationMovingToOriginPoiMarkerState
import via.rider.statemachine.states.idle.map.SetOnMapDestinationMovingToCurrentLocationState
import via.rider.statemachine.states.idle.map.SetOnMapOriginMovingToCurrentLocationState
import via.rider.statemachine.states.idle.map.SetOriginMapMovingState
import via.rider.statemachine.states.idle.map.SetOriginMovingToCurrentLocationState
import via.rider.statemachine.states.idle.map.SetOriginMovingToFavoriteMarkerState
import via.rider.statemachine.states.idle.poi.DestinationOnMapPoiMarkerSelectedState
import via.rider.statemachine.states.idle.poi.DestinationOnMapPoiPublicTransportWithTimetableSelectedState
import via.rider.statemachine.states.idle.poi.DestinationPoiMarkerSelectedState
import via.rider.statemachine.states.idle.poi.DestinationPoiPublicTransportWithTimetableSelectedState
import via.rider.statemachine.states.idle.poi.OriginOnMapPoiMarkerSelectedState
import via.rider.statemachine.states.idle.poi.OriginOnMapPoiPublicTransportWithTimetableSelectedState
import via.rider.statemachine.states.idle.poi.OriginPoiMarkerSelectedState
import via.rider.statemachine.states.idle.poi.OriginPoiPublicTransportWithTimetableSelectedState
import via.rider.statemachine.states.idle.suggestions.EditDestinationAddressState
import via.rider.statemachine.states.idle.suggestions.EditOriginAddressState
import via.rider.statemachine.states.idle.suggestions.MapMovingToSelectedDestinationAddressSuggestionState
import via.rider.statemachine.states.idle.suggestions.MapMovingToSelectedOriginAddressSuggestionState
import via.rider.statemachine.states.idle.suggestions.SetOnMapDestinationState
import via.rider.statemachine.states.interfaces.IdlePublicTransportationLineDetailsInterface
import via.rider.statemachine.states.interfaces.IdlePublicTransportationTimetableInterface
import via.rider.statemachine.states.interfaces.MapMovingStateInterface
import via.rider.statemachine.states.interfaces.MapMovingToManualSelectionStateInterface
import via.rider.statemachine.states.interfaces.MapMovingToPoiStateInterface
import via.rider.statemachine.states.interfaces.MovingToFavoriteMarkerInterface
import via.rider.statemachine.states.interfaces.RefreshEmailVerificationStateInterface
import via.rider.statemachine.states.interfaces.SetOnMapInterface
import via.rider.statemachine.viewaction.ActivityActionPayload
import via.rider.statemachine.viewaction.CalculateHeightViewActionPayload
import via.rider.statemachine.viewaction.MapCameraUpdatePayload
import via.rider.util.CityConfigSynchronizer
import via.rider.util.EmptyCityConfigListener
import via.rider.util.GeoUtils
import via.rider.util.LocationProvider
import via.rider.util.PermissionUtils
import via.smvvm.StateEventMapper
import via.smvvm.UiAction
import via.statemachine.Event
import via.statemachine.State
import via.statemachine.interfaces.SpecificStateChangeListener

/**
 * Methods the view calls (updateVisibility, setCalculatedHeight, moveCameraTo,
 * sendTimetableSelection) either write the visibility LiveData or go out as UiAction objects
 * through dispatchUiAction, and state-machine changes arrive through onStateChanged.
 */
class IdleViewModel(application: Application) : ViaRiderStateMachineViewModel<IdleState<*>>(application),
    StateEventMapper, MapViewModelContract, TouchEventListener {

    /**
     * Invoked in onStateChanged with the origin's LatLng; a non-null ServicePolygon result is what
     * can trigger the manual-origin step before a proposal.
     */
    private val servicePolygonUseCase = ManualPolygonByLocation(
        PolygonsUpdateDelegateModule.getInstance()
    )

    /**
     * Live data to inform if the map UI elements should be shown or not.
     */
    private var animatedVisibility: MutableLiveData<AnimatedVisibility> =
        MutableLiveData(AnimatedVisibility.VISIBLE)

    private var zoomButtonEvents: Flow<ZoomButtonConfig<*>>? = null
    private var mapInteractionEnabled: Boolean = false
    /**
     * Shared by the init collector, updateVisibility and onTouchEvent: an open drawer forces the
     * control to ANIMATE_INVISIBLE, and its current screen decides whether touches count as map
     * interaction.
     */
    private val drawerRouter: DrawerRouter = DrawerRouterProvider.getInstance(application)

    /**
     * A {@link LocalFeatureToggleRepository} instance.
     */
    private val featureToggleRepository: LocalFeatureToggleRepository =
        RepositoriesContainer.getInstance().featureToggleRepository

    /**
     * Obtained through getInstance, so setMapCallback writes its callback into whatever instance
     * that call returns, not into anything this view model creates.
     */
    private val poiMarkerModelsUseCase: GetPoiMarkerModelsUseCase =
        GetPoiMarkerModelsUseCase.getInstance()

    /**
     * Read once at construction; mapEvents hands this same flow to the map host.
     */
    private val poiMarkerFlow: Flow<MapElements> = poiMarkerModelsUseCase.mapElements

    /**
     * Starts at ZoomState.Initial; bindZoomButtons sets ZoomToLocation and onTouchEvent sets
     * MapMovedByUser, and as a StateFlow it keeps only the latest value and does not re-emit one
     * equal to the current value.
     */
    private val zoomStateFlow: MutableStateFlow<ZoomState> = MutableStateFlow(ZoomState.Initial)

    /**
     * No replay and no buffer: each emit in onTouchEvent suspends until every current subscriber
     * has taken the Unit, and with no subscribers the signal is simply dropped.
     */
    private val mapInteractionFlow: MutableSharedFlow<Unit> = MutableSharedFlow()

    init {
        // Collects for the whole life of viewModelScope; each drawer visibility emission goes to
        // StateCollector, which re-runs updateVisibility with the current state's map location.
        viewModelScope.launch {
            drawerRouter.getDrawerVisibilityFlow().collect(StateCollector(this@IdleViewModel))
        }
    }

    /**
     * Serves the email-verification refresh: the account is fetched on the IO dispatcher, and back
     * on Main the finished event is dispatched whether the call returned or threw, so a failed
     * fetch still moves the state machine on.
     */
    private fun callGetAccount() {
        viewModelScope.launch(Dispatchers.Main) {
            try {
                val response = withContext(Dispatchers.IO) {
                    // Here this is the withContext scope, whose class AccountResponseFetcher
                    // records in its failure investigation.
                    AccountResponseFetcher(this).fetch()
                }
                val account = response.result
                dispatchEventWithoutPayload(ClickRefreshEmailVerificationFinishedEvent::class.java)
            } catch (ex: Exception) {
                dispatchEventWithoutPayload(ClickRefreshEmailVerificationFinishedEvent::class.java)
            }
        }
    }

    /**
     * True only when a map location exists and lies more than 5 metres from the GPS fix; e.g. 12 m
     * apart gives true, exactly 5 m gives false, and a null GPS fix falls back to 5.0 so it also
     * gives false.
     */
    private fun isMapLocationDifferent(
        gpsLocation: Location?,
        currentMapLocation: Location?
    ): Boolean {
        return currentMapLocation != null && (gpsLocation?.distanceTo(
            currentMapLocation
        ) ?: 5.0f) > 5.0f

    }

    /**
     * Precondition: activity must be a ViaRiderActivity or the cast throws. The dialog cannot be
     * cancelled; only the primary button acts, requesting location permissions, while the
     * secondary button and dismissal do nothing.
     */
    private fun showGrantPermissionLocationDialog(activity: Activity) {
        val dialogManager: DialogManager = DialogManagerProvider.from(activity)
        val viaRiderActivity = activity as ViaRiderActivity
        val message = activity.getString(ridewithvia.RMVOnDemand.R.string.permission_location_prompt)
        val positiveText = activity.getString(via.rider.infra.R.string.yes)
        val negativeText = activity.getString(via.rider.infra.R.string.no)
        dialogManager.showDialogs(
            viaRiderActivity,
            AnnouncementDialog(
                tag = "grant_permission_location_dialog",
                isCancellable = false,
                message = message,
                primaryButtonText = positiveText,
                onPrimaryButtonClick = {
                    PermissionUtils.requestLocationPermissions(activity)
                },
                secondaryButtonText = negativeText,
                onSecondaryButtonClick = {},
                onDismissed = {}
            )
        )
    }

    /**
     * Same cast precondition and non-cancellable shape as the permission dialog; the primary
     * button does not open settings itself but dispatches a start_activity UiAction with request
     * code 19, the same action getNegativeEventClass sends for the location-services dialog state.
     */
    private fun showTurnedOffLocationDialog(activity: Activity) {
        val dialogManager: DialogManager = DialogManagerProvider.from(activity)
        val viaRiderActivity = activity as ViaRiderActivity
        val message = activity.getString(ridewithvia.RMVOnDemand.R.string.please_enable_location)
        val positiveText = activity.getString(ridewithvia.RMVOnDemand.R.string.open_location_settings)
        val negativeText = activity.getString(ridewithvia.RMVOnDemand.R.string.cancel)
        dialogManager.showDialogs(
            viaRiderActivity,
            AnnouncementDialog(
                tag = "turned_off_location_dialog",
                isCancellable = false,
                message = message,
                primaryButtonText = positiveText,
                onPrimaryButtonClick = {
                    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    dispatchUiAction(UiAction("start_activity", ActivityActionPayload(intent, 19)))
                },
                secondaryButtonText = negativeText,
                onSecondaryButtonClick = {},
                onDismissed = {}
            )
        )
    }

    // The current location control is shown when location is unavailable or the map is away from the GPS position.
    private fun computeCurrentLocationVisibility(
        currentGpsLocation: Location?,
        currentMapLocation: ViaLatLng?
    ): AnimatedVisibility {
        // Without a passed fix the provider's last location is used; if both are null, only the
        // services and permission checks below can make the control visible.
        val gpsLocation = currentGpsLocation ?: LocationProvider.getInstance().getLastLocation()
        // The map position comes from the argument when given, otherwise from the current state's
        // payload; a null result leaves mapLocation null, and isMapLocationDifferent then returns
        // false.
        val mapLocation: Location? = if (currentMapLocation != null) {
            Location("gps").apply {
                latitude = currentMapLocation.lat
                longitude = currentMapLocation.lng
            }
        } else {
            ObjectUtils.resolveOrNull { currentState.statePayload.currentMapLocation }?.let { stateMapLocation ->
                Location("gps").apply {
                    latitude = stateMapLocation.lat
                    longitude = stateMapLocation.lng
                }
            }
        }
        val baseContext: Context = getApplication<Application>().baseContext
        val locationServicesEnabled = LocationUtils.isLocationServicesEnabled(baseContext)
        val hasLocationPermissions =
            PermissionUtils.hasPermissions(baseContext, *PermissionUtils.LOCATION_PERMISSIONS)
        // Case trace: location services off, permission missing, or GPS more than 5 m from the map
        // each qualify, but the control is shown only when getMapMovingVisibility also reports
        // ANIMATE_VISIBLE; any other combination falls through to ANIMATE_INVISIBLE.
        if (!locationServicesEnabled || !hasLocationPermissions ||
            gpsLocation != null && isMapLocationDifferent(gpsLocation, mapLocation)
        ) {
            if (getMapMovingVisibility() == AnimatedVisibility.ANIMATE_VISIBLE) {
                return AnimatedVisibility.ANIMATE_VISIBLE
            }
        }
        return AnimatedVisibility.ANIMATE_INVISIBLE
    }

    /**
     * Entry point for both state changes and drawer emissions. Priority: an open drawer hides the
     * control outright; otherwise a state implementing
     * IdlePublicTransportationLineDetailsInterface shows it; otherwise an IdleState computes it
     * from location; any other state hides it.
     */
    fun updateVisibility(
        currentGpsLocation: Location?,
        currentMapLocation: ViaLatLng?
    ) {

        if (drawerRouter.isDrawerVisible()) {
            animatedVisibility.value = AnimatedVisibility.ANIMATE_INVISIBLE
            return
        }
        val computedCurrentVisibility = ifInterfaceReturnOrElse(
            IdlePublicTransportationLineDetailsInterface::class.java, {
                AnimatedVisibility.ANIMATE_VISIBLE
            },
            ifStateReturnOrElse(IdleState::class.java, {
                computeCurrentLocationVisibility(
                    currentGpsLocation,
                    currentMapLocation
                )
            }, AnimatedVisibility.ANIMATE_INVISIBLE)
        )

        // Writing only on change avoids re-notifying observers, since LiveData.setValue notifies
        // them even for an equal value; setValue must also be called on the main thread.
        if (computedCurrentVisibility != animatedVisibility.value) {
            animatedVisibility.value = computedCurrentVisibility
        }
    }

    /**
     * isMovable is false while the current state is a SetOnMapInterface or a
     * MapMovingStateInterface; the height itself is forwarded unchanged with animation enabled.
     */
    fun setCalculatedHeight(fixedHeight: Int) {
        val isMovable = !ObjectUtils.isInstanceOfAny(
            currentState,
            SetOnMapInterface::class.java,
            MapMovingStateInterface::class.java
        )
        dispatchUiAction(
            UiAction(
                "calculate_height_view_action",
                CalculateHeightViewActionPayload(fixedHeight, isMovable, shouldAnimate = true)
            )
        )
    }

    fun getAnimatedVisibility(): MutableLiveData<AnimatedVisibility> {
        return animatedVisibility
    }

    /** The same live visibility as [getAnimatedVisibility], under the name the layout binds it by. */
    fun getAnimatedVisibilityLiveData(): MutableLiveData<AnimatedVisibility> = animatedVisibility

    /**
     * Delegates to getStateValue with IdleState and the two map-moving state classes, falling back
     * to ANIMATE_INVISIBLE; computeCurrentLocationVisibility uses this result as its final gate.
     */
    fun getMapMovingVisibility(): AnimatedVisibility {
        return getStateValue(
            IdleState::class.java,
            arrayListOf(
                SetOriginMapMovingState::class.java,
                SetDestinationMapMovingState::class.java,
            ),
            { AnimatedVisibility.ANIMATE_VISIBLE },
            AnimatedVisibility.ANIMATE_INVISIBLE
        )!!
    }

    /**
     * Matches on the exact runtime class, so subclasses of these dialog states get null. Each
     * entry names the event the state machine receives for this callback, e.g. the exit-app dialog
     * maps to ClickExitAppDialogPositiveEvent.
     */
    override fun getNegativeEventClass(fromState: State<*>): Class<out Event<*>>? {
        when (fromState.javaClass) {
            IdleExitAppDialogState::class.java -> {
                return ClickExitAppDialogPositiveEvent::class.java
            }
            IdleChangePlusOneTypesErrorDialogState::class.java -> {
                return ClickIdleChangePlusOneTypesDoneEvent::class.java
            }
            // Side effect before returning: dispatches the location-settings intent as a
            // start_activity UiAction with request code 19, then the returned event moves the
            // state on.
            IdleEnableLocationServicesDialogState::class.java -> {
                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                dispatchUiAction(UiAction("start_activity", ActivityActionPayload(intent, 19)))
                return ClickIdleEnableLocationServicesDialogPositiveEvent::class.java
            }
            HomeTimeslotsErrorDialogState::class.java -> {
                return ClickHomeTimeslotsErrorDialogOkEvent::class.java
            }

        }
        return null
    }

    /**
     * Exposed as a read-only SharedFlow so observers can collect touches without emitting; see
     * onTouchEvent for when emissions happen.
     */
    fun getMapInteractionEvents(): SharedFlow<Unit> {
        return mapInteractionFlow
    }

    /**
     * Six dialog-style states, including the two address-edit states; getPositiveEventClass and
     * getNegativeEventClass map only some of them and return null for the rest, such as
     * EditOriginAddressState.
     */
    override fun getAlertDialogStates(): List<Class<*>> {
        return Arrays.asList(
            IdleExitAppDialogState::class.java,
            IdleChangePlusOneTypesErrorDialogState::class.java,
            IdleEnableLocationServicesDialogState::class.java,
            HomeTimeslotsErrorDialogState::class.java,
            EditOriginAddressState::class.java,
            EditDestinationAddressState::class.java
        )
    }

    /**
     * Visible only while the current state implements IdlePublicTransportationTimetableInterface;
     * the value is logged at debug level before the non-null assertion.
     */
    fun getPublicTransportationTimetableVisibility(): AnimatedVisibility {
        return ifInterfaceReturnOrElse(
            IdlePublicTransportationTimetableInterface::class.java,
            { AnimatedVisibility.ANIMATE_VISIBLE }, AnimatedVisibility.ANIMATE_INVISIBLE
        )
            .also {
                logger.debug("getPublicTransportationTimetableVisibility $it")
            }!!
    }

    /**
     * Returns the same MutableStateFlow instance as zoomStateFlow, so collectors through the
     * contract see writes from bindZoomButtons and onTouchEvent.
     */
    override val zoomState: MutableStateFlow<ZoomState> get() {
        return zoomStateFlow
    }

    override val mapEvents: Flow<MapElements?> get() {
        return poiMarkerFlow
    }


    /**
     * The camera move is only requested: MapCameraUpdatePayload pairs the update with builders for
     * MapMoveFinishedEvent and MapMoveCanceledEvent, each carrying newCameraPosition, for whoever
     * handles map_camera_update_action. A null targetZoomLevel gives that position zoom 17.
     */
    fun moveCameraTo(targetLocation: LatLng, targetZoomLevel: Float?) {
        val newCameraPosition: CameraPosition = CameraPosition.Builder()
            .target(targetLocation)
            .zoom(targetZoomLevel ?: 17.0f)
            .build()
        dispatchUiAction(
            UiAction(
                "map_camera_update_action",
                MapCameraUpdatePayload(
                    CameraUpdateFactory.newCameraPosition(
                        CameraPosition.Builder().target(targetLocation).zoom(17.0f).build()
                    ),
                    ViaLatLng(targetLocation),
                    Event.Builder(MapMoveFinishedEvent::class.java).setPayload(newCameraPosition),
                    Event.Builder(MapMoveCanceledEvent::class.java).setPayload(newCameraPosition)
                )
            )
        )

    }

    /**
     * Stores the camera callback on the POI marker use case; each call replaces the previous one.
     */
    fun setMapCallback(mapCallback: MapViewModelContract.MapCamera) {
        poiMarkerModelsUseCase.mapCallback = mapCallback
    }

    /**
     * Two outcomes: while setting the origin, or before any origin exists, the POI is re-sent as
     * PoiSelectedEvent; otherwise the destination is treated as ready, with a ride timestamp
     * derived from the timetable selection.
     */
    fun sendTimetableSelection(
        fromTimestampInMillis: Long?,
        toTimestampInMillis: Long?,
        poiEntity: PoiEntity?
    ) {
        if (currentState is SetOriginState || (currentState.payload.originLatLng == null)) {
            getStateMachine().dispatch(
                Event.Builder(PoiSelectedEvent::class.java).setPayload(
                    poiEntity
                )
            )

        } else {
            val fromTimestamp = fromTimestampInMillis ?: -1L
            val toTimestamp = toTimestampInMillis ?: -1L
            val walkingTime = poiEntity?.walkingTimeToWlp?.toLong() ?: 0L

            val eventProperties = HashMap<String, String>()
            eventProperties["timetable_usage"] =
                if (fromTimestamp > 0L) "departure_option" else "manual"
            eventProperties["from_ts"] = fromTimestamp.toString()
            eventProperties["to_ts"] = toTimestamp.toString()

            // The ride starts earlier by the walking time: from 1,000,000 ms with walkingTimeToWlp
            // 120 s gives 1,000,000 - 120,000 = 880,000 ms. A null or non-positive start (mapped
            // to -1) gives null, and a missing POI counts as 0 s of walking.
            val rideTimestamp =
                if (fromTimestamp > 0L) fromTimestamp - TimeUnit.SECONDS.toMillis(
                    walkingTime
                ) else null

            dispatchEventWithPayload(
                DestinationIsReadyForProposalEvent::class.java,
                PublicTransportTimeTableSelectionPayload(rideTimestamp, poiEntity)
            )
        }
    }

    /**
     * Request codes onActivityResult handles: 15 for the timetable result and 5 for an added
     * favorite.
     */
    override fun getActivityResultCodes(): List<Int> {
        return listOf(15, 5)
    }

    /**
     * Returns true only for an OK timetable result; a cancelled timetable and the favorite result
     * are still acted on but report false. super runs first in every case.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Public transport timetable result
            15 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // While setting the origin, the origin POI already in the payload is
                    // re-selected and the intent extras are not read.
                    if (currentState is SetOriginState) {
                        val currentPayload = currentState.payload
                        val originPoi = currentPayload.originPoiEntity

                        getStateMachine().dispatch(
                            Event.Builder(PoiSelectedEvent::class.java).setPayload(
                                originPoi
                            )
                        )
                    } else {
                        // Each extra defaults on its own: missing timestamps become -1 and missing
                        // walking time 0, so a result without extras yields a null ride timestamp.
                        val rideTimestamp =
                            data?.getLongExtra(
                                "public_transport_ride_timestamp",
                                -1L
                            ) ?: -1L
                        val rideEndTimestamp =
                            data?.getLongExtra(
                                "public_transport_ride_end_timestamp",
                                -1L
                            )
                                ?: -1L
                        val walkingTime =
                            data?.getLongExtra(
                                "walking_time_to_wlp",
                                0L
                            ) ?: 0L

                        val eventProperties = HashMap<String, String>()
                        eventProperties["timetable_usage"] =
                            if (rideTimestamp > 0L) "departure_option" else "manual"
                        eventProperties["from_ts"] = rideTimestamp.toString()
                        eventProperties["to_ts"] = rideEndTimestamp.toString()

                        // Same subtraction rule as sendTimetableSelection, but the POI comes from
                        // the current payload's destination instead of a passed-in entity.
                        val rideTimestampLong =
                            if (rideTimestamp > 0L) rideTimestamp - TimeUnit.SECONDS.toMillis(
                                walkingTime
                            ) else null

                        dispatchEventWithPayload(
                            DestinationIsReadyForProposalEvent::class.java,
                            PublicTransportTimeTableSelectionPayload(
                                rideTimestampLong,
                                currentState.payload.destinationPoiEntity
                            )
                        )
                    }
                    return true

                } else
                    dispatchEventWithoutPayload(ClickDismissPoiSelectionAnimationFinishedEvent::class.java)
            }
            // Favorite was added
            5 -> {
                dispatchEventWithoutPayload(AddedFavoriteFinishedEvent::class.java)
            }
        }

        return false
    }

    fun sendShowLineDetails() {
        dispatchEventWithoutPayload(ClickShowLineDetailsEvent::class.java)

    }

    /**
     * Exact-class match as in getNegativeEventClass; here the exit-app dialog maps to
     * ClickExitAppDialogNegativeEvent, and states with no entry, including the plus-one-types
     * error dialog, return null.
     */
    override fun getPositiveEventClass(fromState: State<*>): Class<out Event<*>>? {
        when (fromState.javaClass) {
            IdleExitAppDialogState::class.java -> {
                return ClickExitAppDialogNegativeEvent::class.java
            }
            IdleEnableLocationServicesDialogState::class.java -> {
                return ClickIdleEnableLocationServicesDialogNegativeEvent::class.java
            }
            // For the timeslots error this callback also dispatches a back-button UiAction before
            // returning the same OK event the negative mapping returns.
            HomeTimeslotsErrorDialogState::class.java -> {
                dispatchUiAction(UiAction("activity_back_button_click_action", Any()))
                return ClickHomeTimeslotsErrorDialogOkEvent::class.java
            }
        }
        return null
    }

    /**
     * The three lambdas go to LocationPermissionManager: the first shows the location-off dialog,
     * the second zooms to the activity's current location at level 17, the third shows the
     * permission prompt; the manager decides which one runs.
     */
    override fun bindZoomButtons(activity: Activity, viewModel: ZoomButtonHostModel<*>) {
        logger.debug("onZoomClick called")
        LocationPermissionManager.checkLocationAndPermissions(
            activity,
            {
                showTurnedOffLocationDialog(activity)
            },
            {
                val lastLocation = ViaRiderActivity.getCurrentLocation()
                // The tap is ignored if the activity has no last known location.
                lastLocation?.let { zoomState.value = ZoomState.ZoomToLocation(it, 17.0) }
            },
            {
                showGrantPermissionLocationDialog(activity)
            }
        )
    }

    override fun setMapInteractionEnabled(value: Boolean) {
        mapInteractionEnabled = value
    }

    override val zoomEvents: Flow<ZoomButtonConfig<*>>? get() {
        return zoomButtonEvents
    }

    companion object {

        private val logger = ViaLogger.getLogger(IdleViewModel::class.java)
    }

    /**
     * Touches count only while the drawer shows a HomeSearchDrawerScreen; otherwise they are
     * ignored. The zoom state is set at once, while the emit runs in a coroutine because it
     * suspends until subscribers receive it.
     */
    override fun onTouchEvent(motionEvent: MotionEvent?) {
        if (drawerRouter.getDrawerScreen().value !is HomeSearchDrawerScreen) {
            return
        }
        zoomState.value = ZoomState.MapMovedByUser
        viewModelScope.launch {
            mapInteractionFlow.emit(Unit)
        }

    }

    /**
     * super runs first. The when takes only the first matching branch, so order matters: a state
     * meeting several conditions gets only the earliest. The proposal check and persona refresh
     * after the when run on every change, whatever branch matched.
     */
    override fun onStateChanged(
        newState: State<*>,
        previousState: State<*>?,
        stateChangeType: SpecificStateChangeListener.StateChangeType
    ) {
        super.onStateChanged(newState, previousState, stateChangeType)
        when {
            // Exit-app is checked before everything else and asks the view to finish the activity.
            isStateActive(IdleExitAppState::class.java) ->
                dispatchUiAction(UiAction<Any>("finish_activity"))
            // Ready-and-moving states move the camera to the payload's map location at the payload
            // zoom; if that location cannot be resolved nothing is dispatched.
            isStateActive(OriginMapReadyAndMovingState::class.java) ||
                    isStateActive(DestinationMapReadyAndMovingState::class.java)
            -> {
                ObjectUtils.resolveOrNull {
                    (newState.payload as IdleStatePayload).currentMapLocation.googleStyleLatLng
                }?.let { location ->
                    moveCameraTo(location, (newState.payload as IdleStatePayload).cameraZoomLevel)
                }
            }
            // Moving to the current location or to a chosen address suggestion: the target is the
            // payload map location, the position carried by the finish and cancel events uses the
            // payload zoom or 17 when absent, and the keyboard is hidden after the camera request.
            isStateActive(SetOriginMovingToCurrentLocationState::class.java)
                    || isStateActive(SetDestinationMovingToCurrentLocationState::class.java)
                    || isStateActive(SetDestinationMovingToOriginCurrentLocationState::class.java)
                    || isStateActive(SetOnMapDestinationMovingToCurrentLocationState::class.java)
                    || isStateActive(SetOnMapOriginMovingToCurrentLocationState::class.java)
                    || isStateActive(MapMovingToSelectedOriginAddressSuggestionState::class.java)
                    || isStateActive(MapMovingToSelectedDestinationAddressSuggestionState::class.java)
            -> {
                ObjectUtils.resolveOrNull { (newState.payload as IdleStatePayload).currentMapLocation.googleStyleLatLng }
                    ?.let { originLocation ->

                        CameraPosition.Builder()
                            .target(originLocation)
                            .zoom(
                                resolveOrElseNonNull(
                                    {
                                        (newState.payload as IdleStatePayload).cameraZoomLevel
                                    },
                                    17.0f
                                )
                            ).build()
                            .also {
                                dispatchUiAction(
                                    UiAction(
                                        "map_camera_update_action",
                                        MapCameraUpdatePayload(
                                            CameraUpdateFactory.newCameraPosition(
                                                CameraPosition.Builder().target(originLocation).zoom(17.0f).build()
                                            ),
                                            ViaLatLng(originLocation),
                                            Event.Builder(MapMoveFinishedEvent::class.java).setPayload(it),
                                            Event.Builder(MapMoveCanceledEvent::class.java).setPayload(it)
                                        )
                                    )
                                )

                                dispatchUiAction(
                                    UiAction("set_keyboard_visibility_action", false)
                                )
                            }
                    }
            }
            // Timetable POI selection on the destination side: the timetable bottom view is
            // requested first, then the camera centres on the destination POI.
            isStateActive(DestinationPoiPublicTransportWithTimetableSelectedState::class.java) ||
                    isStateActive(DestinationOnMapPoiPublicTransportWithTimetableSelectedState::class.java)
            -> {
                dispatchUiAction(
                    UiAction(
                        "show_timetable_bottom_view_action",
                        PublicTransportTimetableBottomView.ViewType.TIME_TABLE
                    )
                )
                ObjectUtils.resolveOrNull { (newState.payload as IdleStatePayload).destinationPoiEntity.latLng }
                    ?.let { destinationLocation ->
                        moveCameraTo(
                            destinationLocation,
                            (newState.payload as IdleStatePayload).cameraZoomLevel
                        )
                    }
            }
            // Mirror of the destination branch, using the origin POI.
            isStateActive(OriginPoiPublicTransportWithTimetableSelectedState::class.java) ||
                    isStateActive(OriginOnMapPoiPublicTransportWithTimetableSelectedState::class.java)
            -> {
                dispatchUiAction(
                    UiAction(
                        "show_timetable_bottom_view_action",
                        PublicTransportTimetableBottomView.ViewType.TIME_TABLE
                    )
                )
                ObjectUtils.resolveOrNull { (newState.payload as IdleStatePayload).originPoiEntity.latLng }
                    ?.let { originLocation ->
                        moveCameraTo(
                            originLocation,
                            (newState.payload as IdleStatePayload).cameraZoomLevel
                        )
                    }
            }
            // Runs only on entering a POI-moving state. The POI comes from the origin for
            // SetOriginState or SetDestinationMovingToOriginPoiMarkerState, otherwise from the
            // destination; it may be null and is still put into the marker payload.
            newState is MapMovingToPoiStateInterface && isStateEntered() -> {
                val poiEntity = ObjectUtils.resolveOrNull {
                    if (newState is SetOriginState || newState is SetDestinationMovingToOriginPoiMarkerState) {
                        (newState.payload as IdleStatePayload).originPoiEntity
                    } else {
                        (newState.payload as IdleStatePayload).destinationPoiEntity
                    }
                }

                ObjectUtils.resolveOrNull { (newState.payload as IdleStatePayload).currentMapLocation }
                    ?.let { originLocation ->
                        val markerClickedPayload = MarkerClickPayload(
                            MapMarkerType.POI,
                            0,
                            null,
                            poiEntity,
                            null
                        )
                        // Any null along this chain, such as viaToLatLng returning null, leaves
                        // cameraUpdatePayload null, and the UiAction below is still dispatched
                        // with that null payload.
                        val cameraUpdatePayload = GeoUtils.viaToLatLng(originLocation)?.let { googleLatLng ->
                            CameraPosition.Builder()
                                .target(googleLatLng)
                                .zoom(
                                    resolveOrElseNonNull(
                                        {
                                            (newState.payload as IdleStatePayload).cameraZoomLevel
                                        },
                                        17.0f
                                    )
                                ).build()
                        }?.let {
                            CameraUpdateFactory.newCameraPosition(it)
                        }?.let { cameraUpdate ->
                            MapCameraUpdatePayload(
                                cameraUpdate,
                                originLocation,
                                Event.Builder(ClickMapMarkerAnimationFinishedEvent::class.java)
                                    .setPayload(markerClickedPayload),
                                Event.Builder(ClickMapMarkerAnimationCanceledEvent::class.java)
                                    .setPayload(markerClickedPayload)
                            )
                        }
                        dispatchUiAction(UiAction("map_camera_update_action", cameraUpdatePayload))
                    }


            }

            // Entering a manual-selection state moves the camera to the payload location; the !!
            // requires viaToLatLng to convert it. The keyboard is hidden even when no location is
            // present.
            newState is MapMovingToManualSelectionStateInterface && isStateEntered() -> {
                val payload = newState.payload as IdleStatePayload
                ObjectUtils.resolveOrNull { payload.currentMapLocation }?.let { originLocation ->
                    val targetZoomLevel = payload.cameraZoomLevel
                    moveCameraTo(GeoUtils.viaToLatLng(originLocation)!!, targetZoomLevel)
                }

                dispatchUiAction(
                    UiAction("set_keyboard_visibility_action", false)
                )
            }
            // Plain POI marker selection, origin or destination, only swaps the bottom view to
            // POI_SELECTION and does not move the camera.
            isStateActive(OriginPoiMarkerSelectedState::class.java)
                    || isStateActive(OriginOnMapPoiMarkerSelectedState::class.java) ||
                    isStateActive(DestinationPoiMarkerSelectedState::class.java) ||
                    isStateActive(DestinationOnMapPoiMarkerSelectedState::class.java) ->
                dispatchUiAction(
                    UiAction("show_address_bottom_view_action", AddressBottomView.ViewType.POI_SELECTION)
                )
            // Matches the three favorite-moving states by activity, or any state implementing
            // MovingToFavoriteMarkerInterface on entry.
            isStateActive(SetOriginMovingToFavoriteMarkerState::class.java)
                    || isStateActive(SetDestinationMovingToFavoriteMarkerState::class.java) ||
                    isStateActive(SetDestinationMovingToOriginFavoriteMarkerState::class.java) ||
                    (currentState is MovingToFavoriteMarkerInterface && isStateEntered()) -> {
                // The origin favorite is used when newState is
                // SetOriginMovingToFavoriteMarkerState or
                // SetDestinationMovingToOriginFavoriteMarkerState is active; the destination
                // favorite otherwise.
                val favorite =
                    if (newState is SetOriginMovingToFavoriteMarkerState ||
                        isStateActive(SetDestinationMovingToOriginFavoriteMarkerState::class.java)
                    ) {
                        ObjectUtils.resolveOrNull {
                            (newState.payload as IdleStatePayload).originFavorite
                        }
                    } else {
                        ObjectUtils.resolveOrNull {
                            (newState.payload as IdleStatePayload).destinationFavorite
                        }
                    }

                ObjectUtils.resolveOrNull { favorite?.latLng }
                    ?.let { snappedLocation ->
                        favorite?.let {

                            // The marker payload carries the favorite's own type; the camera
                            // position and event wiring follow the POI branch, with the favorite's
                            // location as target.
                            val markerClickedPayload = MarkerClickPayload(
                                MapMarkerType.FAVORITE,
                                it.type,
                                null,
                                null,
                                it
                            )
                            val cameraUpdatePayload = GeoUtils.viaToLatLng(snappedLocation)?.let { googleLatLng ->
                                CameraPosition.Builder()
                                    .target(googleLatLng)
                                    .zoom(
                                        resolveOrElseNonNull(
                                            {
                                                (newState.payload as IdleStatePayload).cameraZoomLevel
                                            },
                                            17.0f
                                        )
                                    ).build()
                            }?.let { position ->
                                CameraUpdateFactory.newCameraPosition(position)
                            }?.let { cameraUpdate ->
                                MapCameraUpdatePayload(
                                    cameraUpdate,
                                    snappedLocation,
                                    Event.Builder(ClickMapMarkerAnimationFinishedEvent::class.java)
                                        .setPayload(markerClickedPayload),
                                    Event.Builder(ClickMapMarkerAnimationCanceledEvent::class.java)
                                        .setPayload(markerClickedPayload)
                                )
                            }
                            dispatchUiAction(UiAction("map_camera_update_action", cameraUpdatePayload))
                        }
                    }
            }
            // Set and map-moving states refresh the control with no GPS fix, so
            // computeCurrentLocationVisibility falls back to the last known location, together
            // with the state's own map location.
            isStateActive(SetOriginState::class.java)
                    || isStateActive(SetDestinationState::class.java) || isStateActive(
                SetOriginMapMovingState::class.java
            )
                    || isStateActive(SetDestinationMapMovingState::class.java) || isStateActive(
                SetOnMapDestinationState::class.java
            ) -> {
                updateVisibility(
                    null, (newState.statePayload as IdleStatePayload).currentMapLocation
                )
            }
            // Leaving the idle states entirely: with no locations given, the result depends only
            // on the new state, which is not an IdleState.
            previousState is IdleState<*> && newState !is IdleState<*> -> {
                updateVisibility(
                    null,
                    null
                )
            }
            // Entering a refresh-email state starts the account fetch, which answers with
            // ClickRefreshEmailVerificationFinishedEvent.
            isStateEntered() && newState is RefreshEmailVerificationStateInterface -> {
                callGetAccount()
            }
        }

        // Once origin and destination are ready, ask for a manual origin inside a service polygon or go on to the proposal.
        if (newState.javaClass == SetDestinationState::class.java ||
            newState.javaClass == SetOriginState::class.java
        ) {
            val originAndDestinationPayload = newState.statePayload as IdleStatePayload
            // Nothing is dispatched until the payload reports isReadyForProposal; the exact-class
            // check above excludes subclasses and the other set states.
            if (originAndDestinationPayload.isReadyForProposal) {

                val shouldMatch: ServicePolygon? =
                    servicePolygonUseCase(originAndDestinationPayload.originLatLng.googleStyleLatLng)

                logger.debug("SetDestinationState || SetOriginState isReadyForProposal: ${originAndDestinationPayload.isReadyForProposal}")

                // Example: a non-null polygon for an origin that was not manually chosen
                // dispatches ShowOriginManualSelectionBeforeProposalEvent; the same origin after
                // manual selection, or a null polygon result, goes straight to
                // DestinationIsReadyForProposalEvent.
                if (shouldMatch != null && !originAndDestinationPayload.isOriginManuallySelected) {
                    getStateMachine().dispatch(
                        Event.Builder(ShowOriginManualSelectionBeforeProposalEvent::class.java)
                    )
                } else {
                    dispatchEventWithoutPayload(DestinationIsReadyForProposalEvent::class.java)
                }
            }
        }

        // Read from the current state, not from newState; false whenever the current state is not
        // an IdleState.
        val isActivePersonaChanged = ifStateReturnOrElse(IdleState::class.java, {
            it.payload.isActivePersonaChanged
        }, false)


        if (isActivePersonaChanged) {
            // The config is invalidated before the refresh; only a rider-configuration error is
            // forwarded, as AuthErrorEvent carrying the APIError, and other listener callbacks
            // keep EmptyCityConfigListener's behaviour.
            CityConfigSynchronizer.invalidate(getApplication<Application>())
            CityConfigSynchronizer.refresh(
                getApplication<Application>(),
                object : EmptyCityConfigListener() {
                    override fun onRiderConfigurationError(apiError: APIError) {
                        dispatchEventWithPayload(AuthErrorEvent::class.java, apiError)
                    }
                })
        }
    }

}
