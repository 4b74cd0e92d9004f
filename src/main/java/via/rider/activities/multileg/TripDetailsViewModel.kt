/*
 * Turns multi-leg API results and live ride states into the state of the trip details screen. Trip
 * data comes from the multi-leg use case, buildTripDetailsModel or the route mapper, and every
 * path emits it into tripDetailsState. That flow feeds the merged map elements, the zoom handling
 * and the screen. Collectors started in init follow the shared ride state flow to open the details
 * drawer, to reset loading once a ride is accepted and to follow the van while boarded. Button
 * clicks, ticket verification and cancellation end as navigation or dialog events in LiveData, as
 * dialogs shown through the dialog manager, or as analytics logs. Polling runs on a timer, and
 * resetState stops the timer and cancels the timer's latest load.
 */
package via.rider.activities.multileg

import via.rider.eventbus.event.PlusOneCountEvent
import via.rider.eventbus.event.PlusOneDetailEvent
import android.app.Activity
import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.view.MotionEvent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import via.rider.features.trip_details.model.TripDetailsButtonUIModel
import via.rider.features.trip_details.usecase.RideRouteResetUseCase
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import java.util.Locale
import via.rider.ViaRiderApplication
import via.rider.activities.multileg.usecase.GetTripRouteDetailsFromLegacyMultiLegApi
import via.rider.activities.multileg.usecase.GetTripRouteDetailsFromMultiLegApi
import via.rider.activities.tickets.RemoteTicketsStage
import via.rider.analytics.AnalyticsTracker
import via.rider.analytics.enums.AccessFromScreenEnum
import via.rider.analytics.logs.cancellation.CancelRideAnalyticsLog
import via.rider.analytics.logs.cancellation.CancelRideClickedEvent
import via.rider.analytics.logs.cancellation.CancellationSource
import via.rider.analytics.logs.cancellation.RiderIsLateCancellationSource
import via.rider.analytics.logs.cancellation.TripDetailsCancellationInitiator
import via.rider.analytics.logs.tickets.BuyTicketClickAnalyticsEvent
import via.rider.analytics.logs.trip.TripItineraryScreenImpressionAnalyticsLog
import via.rider.analytics.logs.trip.publictransport.PublicTransportBuyTicketAnalyticsLog
import via.rider.analytics.logs.trip.publictransport.PublicTransportRouteImpressionAnalyticsLog
import via.rider.features.alternative_lines.analytics.AlternativeLinesShownAnalyticsLog
import via.rider.features.alternative_lines.analytics.AlternativeLinesTappedAnalyticsLog
import via.rider.features.cancellation.CancelReasonType
import via.rider.features.cancellation.CancellationReasonModel
import via.rider.features.cancellation.ui.CancellationConfirmationDialog
import via.rider.features.cancellation.ui.CancellationReasonSelectionDialog
import via.rider.features.cancellation.use_case.IsCancellationReasonsEnableUseCase
import via.rider.features.common.drawer.DrawerRouter
import via.rider.features.common.drawer.di.DrawerRouterModule
import via.rider.features.common.viewmodel.RequestState
import via.rider.features.dialog.DialogManager
import via.rider.features.dialogs.DialogEvent
import via.rider.features.dialogs.TicketsErrorDialog
import via.rider.features.feedback.RideFeedbackChecker
import via.rider.features.im_late.mapper.ImLateDataObjectMapper
import via.rider.features.im_late.models.ImLateUIModel
import via.rider.features.liveactivity.entities.CurrentRideState
import via.rider.features.liveactivity.manager.RideStateReader
import via.rider.features.map.MapElements
import via.rider.features.navigation.NavigationEvent
import via.rider.features.navigation.OpenExternalUrl
import via.rider.features.navigation.OpenWebVerification
import via.rider.features.proposal.usecase.ProposalActionsUseCase
import via.rider.features.trip_details.mapper.PublicTransportEtaMapper
import via.rider.features.trip_details.mapper.TripDetailsMapElementsMapper
import via.rider.features.trip_details.mapper.TripRouteMapper
import via.rider.features.trip_details.model.TripActionButtonUIModel
import via.rider.features.trip_details.model.TripRouteUIModel
import via.rider.features.trip_details.model.TripRouteViaLegUIModel
import via.rider.features.trip_details.model.getTripDestination
import via.rider.features.trip_details.model.getTripOrigin
import via.rider.features.trip_details.ui.DraggableRideDetailsDrawerScreen
import via.rider.features.trip_details.usecase.TripDetailsUseCase
import via.rider.features.trip_details.usecase.zoom_handling.HandleZoomUseCase
import via.rider.features.trip_details.usecase.zoom_handling.ZoomOnFirstStopAndLocationUseCase
import via.rider.features.van_route.VanRouteRepository
import via.rider.features.web_verification.repository.WebVerificationRepository
import via.rider.features.web_verification.repository.WebVerificationRepositoryProvider
import via.rider.features.zoom_button.model.InRideZoomButtonUIModel
import via.rider.features.zoom_button.model.ZoomButtonItem
import via.rider.features.zoom_button.model.ZoomButtonUIModel
import via.rider.features.zoom_button.model.ZoomState
import via.rider.features.zoom_button.model.type.InRideZoomType
import via.rider.frontend.entity.directions.AlternativeLine
import via.rider.frontend.entity.directions.DirectionsLeg
import via.rider.frontend.entity.intermodal.InterModalData
import via.rider.frontend.entity.ride.RideDetails
import via.rider.frontend.entity.ride.RideStatus
import via.rider.frontend.entity.ride.RideSupplier
import via.rider.frontend.response.CancelPrescheduledRecurringSeriesRideResponse
import via.rider.frontend.response.GetCancellationDetailsResponse
import via.rider.frontend.response.MultilegProposalResponse
import via.rider.frontend.response.WebVerificationResponse
import via.rider.infra.exception.ExceptionHandlerWrapper
import via.rider.infra.frontend.error.APIError
import via.rider.infra.frontend.listeners.ErrorListener
import via.rider.infra.frontend.listeners.ResponseListener
import via.rider.infra.logging.ViaLogger
import via.rider.infra.utils.LocaleUtils
import via.rider.interfaces.TouchEventListener
import via.rider.managers.PlusOneTypeManager
import via.rider.managers.HeartBeatPoller
import via.rider.model.multileg.PublicTransportEtaData
import via.rider.repository.LocalFeatureToggleRepository
import via.rider.repository.RideScheduleRepository
import via.rider.repository.repository.RepositoriesContainer
import via.rider.viewmodel.ZoomControlViewModel

/**
 * Implements the zoom control and touch listener contracts, so zoomState, mapElements,
 * getZoomButtonFlow, onZoomButtonClicked, setScreenActive and onTouchEvent are overrides.
 * Collaborators marked internal stay visible to other code in the same module.
 */
class TripDetailsViewModel(
    application: Application,
    internal val currentRideStateRepository: RideStateReader,
    private val heartBeatManager: HeartBeatPoller,
    private val multilegUseCase: GetTripRouteDetailsFromMultiLegApi,
    internal val legacyMultilegUseCase: GetTripRouteDetailsFromLegacyMultiLegApi,
    private val tripRouteMapper: TripRouteMapper,
    internal val multiLegRepository: MultiLegRepository,
    private val localFeatureToggleRepository: LocalFeatureToggleRepository,
    private val rideScheduleRepository: RideScheduleRepository,
    internal val imLateDataObjectMapper: ImLateDataObjectMapper,
    internal val tripDetailsMapElementsMapper: TripDetailsMapElementsMapper,
    private val feedbackRepository: RideFeedbackChecker,
    private val handleZoom: HandleZoomUseCase,
    private val zoomOnFirstStopAndLocation: ZoomOnFirstStopAndLocationUseCase,
    internal val vanRouteRepository: VanRouteRepository,
    private val concessionPlusOneResponseManager: PlusOneTypeManager,
    private val dialogManager: DialogManager,
    private val isCancellationReasonsEnableUseCase: IsCancellationReasonsEnableUseCase,
) : AndroidViewModel(application), ZoomControlViewModel, TouchEventListener {
    /**
     * Shared by all instances; the two helpers only wrap their arguments in a Pair.
     */
    companion object {
        val logger: ViaLogger = ViaLogger.getLogger(TripDetailsViewModel::class.java)

        fun toStatePair(rideState: CurrentRideState, mapElements: MapElements?) = Pair(rideState, mapElements)

        fun pairFlowStates(mapElements: MapElements?, vanRouteElements: MapElements?) = Pair(mapElements, vanRouteElements)
    }

    /**
     * Created on first access; showLegDetails writes the mapped ETA of a leg and resetState sets
     * it back to null.
     */
    val publicTransportEtaData: MutableLiveData<PublicTransportEtaData> by lazy { MutableLiveData() }
    /**
     * Written only by updateShowEtaBubble from the current map zoom.
     */
    val showEtaBubble: MutableLiveData<Boolean> by lazy { MutableLiveData() }
    /**
     * Runs the block passed in startPollingData; cancelPendingWork stops it.
     */
    private val multiLegPollingTimer = MultiLegPollingTimer()
    private var screenActive: Boolean = false
    /**
     * Each tick of the polling timer overwrites this with the newest legacy load, so
     * cancelPendingWork can cancel only the latest job.
     */
    private var loadJob: Job? = null
    /**
     * Fetched from the provider once per view model with the application context.
     */
    private val webVerificationRepository: WebVerificationRepository = WebVerificationRepositoryProvider.get(application)
    private val analyticsClient: AnalyticsTracker = AnalyticsTracker.getInstance(application)

    /**
     * The single holder of trip data: every loader and updater emits here, and mapElements, the
     * zoom code and the debug logger read it. It starts in LoadingState, which lets the first
     * failure in loadLegs surface as an error.
     */
    internal val tripDetailsState =
        MutableStateFlow<RequestState<TripRouteUIModel>>(RequestState.LoadingState())

    /**
     * NoOverlay is the starting state; updateZoomForRideState reacts to it while the ride is
     * boarded by zooming on the van.
     */
    private val _zoomStateFlow: MutableStateFlow<ZoomState> =
        MutableStateFlow(ZoomState.NoOverlay)
    /**
     * The interface property hands out the same mutable flow, so callers outside can write zoom
     * states too.
     */
    override val zoomState: MutableStateFlow<ZoomState> = _zoomStateFlow

    /**
     * Returned as is by getZoomButtonFlow.
     */
    private var zoomButtonState: Flow<ZoomButtonUIModel>? = null

    /**
     * Merges the trip's map elements with the van route elements. combine emits only after both
     * sources have emitted once, so the value stays null until then. WhileSubscribed runs the
     * upstream only while something collects, and the last value is kept after collectors leave.
     * Code that reads mapElements.value without collecting, such as updateZoomForRoute or the zoom
     * handlers, can therefore see null and skip its work.
     */
    override val mapElements: StateFlow<MapElements?> = combine(
        tripDetailsState.map { uiState -> tripDetailsMapElementsMapper.map(uiState) },
        vanRouteRepository.observeVanRouteMapElements(),
        ::Pair
    )
        .map { (tripElements, vanRouteElements) -> mergeMapElements(tripElements, vanRouteElements) }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(),
            initialValue = null
        )

    /**
     * True only while the ride status is ACCEPTED and merged map elements exist;
     * distinctUntilChanged passes only the flips. For example, ACCEPTED with null elements gives
     * false, then true once elements arrive, then false again when the status moves to BOARDED.
     */
    val acceptedZoomFlow: Flow<Boolean> = combine(
        currentRideStateRepository.rideStateFlow,
        mapElements,
        ::Pair
    )
        .map { (rideState, elements) -> rideState.detailsRideStatus == RideStatus.ACCEPTED && elements != null }
        .distinctUntilChanged()

    /**
     * Starts at null; the button clicks and the web verification response set an OpenExternalUrl
     * or OpenWebVerification for the screen to act on.
     */
    private val _navigationEvents = MutableLiveData<NavigationEvent?>(null)
    val navigationEvents: LiveData<NavigationEvent?> get() = _navigationEvents
    /**
     * Set to a TicketsErrorDialog when ticket verification fails or returns no URL.
     */
    private val _dialogEvents = MutableLiveData<DialogEvent?>(null)
    val dialogEvents: LiveData<DialogEvent?> get() = _dialogEvents

    /**
     * Set true by the click callback built in loadLegsForIntermodalRide for accepted rides, and
     * false again by hideProgress.
     */
    internal val _progressState = MutableStateFlow(false)
    val progressFlow: StateFlow<Boolean> get() = _progressState

    val imLateState: MutableStateFlow<ImLateUIModel?> = MutableStateFlow(null)

    /** Whether the cancellation confirmation is open; cleared once the ride leaves the accepted state. */
    internal val isCancellationDialogShown = MutableStateFlow(false)
    /**
     * Receives the tag of each confirmation dialog that showCancellationDialog shows.
     */
    internal val cancellationDialogHandler = CancellationDialogHandler()

    internal val progressSignal = MutableStateFlow(false)
    val loadingFlow: StateFlow<Boolean> get() = progressSignal

    /**
     * Built from the application; handleRideStatus sends it to the ride details drawer screen.
     */
    val drawerRouter: DrawerRouter = DrawerRouterModule.provideDrawerRouter(application)

    /**
     * Holds the passenger count that the increment and decrement handlers read and update.
     */
    val rideRequestState = RideRequestState()

    /**
     * Its isShown value mirrors setScreenActive.
     */
    val tripScreenState = TripScreenState()

    var tripDetailsUseCase: TripDetailsUseCase? = null

    /**
     * Supplies the request id, proposal uuid, proposal type and intermodal legs for analytics and
     * button clicks. While it is null, the alternative line logs are skipped and the button logs
     * send a null uuid and a leg count of 0.
     */
    var analyticsData: MultilegAnalyticsData? = null

    /**
     * Makes logItineraryImpression log at most once until resetState clears it.
     */
    private var impressionLogged: Boolean = false
    private var proposalShown = false

    /**
     * Both registrations launch in viewModelScope, so their collectors run from construction until
     * the view model is cleared.
     */
    init {
        registerHeartbeatListener()
        registerStateLogging()
    }

    /**
     * Loads the proposal's trip from the multi-leg API and merges the current ride details into
     * its via legs. Errors are logged. They become UiResultError only while the state is still
     * loading, so a trip already on screen survives a failed refresh.
     */
    internal suspend fun loadLegs(
        proposalId: String?,
        currentRideDetails: RideDetails,
        rideStatus: RideStatus?,
        rideSupplier: RideSupplier?,
        shouldShowViaLegArc: Boolean,
    ) {
        val currentState = tripDetailsState.value
        // A different proposal drops the state back to loading, so the old trip is not shown under
        // the new one. For example, with 'A' loaded, a call for 'B' emits LoadingState first,
        // while a call for 'A' keeps 'A' visible during the refresh.
        if (currentState is RequestState.LoadedState &&
            currentState.data.proposalUuid != proposalId
        ) {
            tripDetailsState.emit(RequestState.LoadingState())
        }
        try {
            val baseModel = loadLegsForIntermodalRide(
                rideStatus = rideStatus,
                requestLiveEta = false,
                callback = { response ->
                    if (shouldShowViaLegArc) {
                        // With the via leg arc shown, the legs of the response are replaced by a
                        // copy whose via leg carries the live pickup ETA.
                        response.legs = applyCurrentPickupEta(response.legs, currentRideDetails)
                    }
                },
                proposalId = proposalId
            )
            // Via legs take the live details, status and supplier; the model's rideId falls back
            // to its own value when the details have none.
            val uiModel = buildTripDetailsModel(baseModel, currentRideDetails, rideStatus, rideSupplier)
            val interModalData = currentRideStateRepository.rideState.interModalData
            // Only intermodal rides update the repository, with the origin and destination taken
            // from the built legs.
            if (interModalData != null) {
                multiLegRepository.updateTripEndpoints(
                    getTripOrigin(uiModel.legs, true),
                    getTripDestination(uiModel.legs, true)
                )
            }
            tripDetailsState.emit(RequestState.LoadedState(uiModel))
        } catch (ex: Exception) {
            ExceptionHandlerWrapper.getInstance().logException(ex)
            // An error after a loaded trip is only logged, leaving the previous trip in place.
            if (tripDetailsState.value is RequestState.LoadingState) {
                tripDetailsState.emit(RequestState.UiResultError(ex))
            }
        }
    }

    /**
     * Builds the use case parameters and returns the model the use case maps; the callback sees
     * the raw proposal response.
     */
    private suspend fun loadLegsForIntermodalRide(
        rideStatus: RideStatus?,
        requestLiveEta: Boolean,
        callback: (MultilegProposalResponse) -> Unit,
        proposalId: String?
    ): TripRouteUIModel {
        // The click handler that raises the progress flag exists only for accepted rides; any
        // other status, or null, passes null.
        val onImLateClick: (() -> Unit)? = if (rideStatus == RideStatus.ACCEPTED) {
            {
                _progressState.value = true
            }
        } else {
            null
        }
        val params = GetTripRouteDetailsFromMultiLegApi.ExecuteParameters(
            getApplication<Application>(),
            proposalId,
            null,
            rideStatus,
            requestLiveEta,
            onImLateClick,
            callback
        )
        return multilegUseCase.execute(params)
    }

    /**
     * Read-only view of tripDetailsState for the screen and the zoom code.
     */
    val tripDetailsFlow: StateFlow<RequestState<TripRouteUIModel>> get() = tripDetailsState

    /**
     * Starts three collectors on the shared ride state flow: one per status change, one per state
     * for zoom, and the live activity collector.
     */
    private fun registerHeartbeatListener() {
        viewModelScope.launch {
            // Mapping to the status and dropping repeats make handleRideStatus run once per status
            // change, so repeated states with the same status do not reopen the drawer or reset
            // loading.
            currentRideStateRepository.rideStateFlow
                .map { state -> state.detailsRideStatus }
                .distinctUntilChanged()
                .collect { rideStatus ->
                    handleRideStatus(rideStatus)
                }
        }

        viewModelScope.launch {
            // Runs on every state, not only on status changes, so a button or van zoom is
            // recomputed with each update while boarded.
            currentRideStateRepository.rideStateFlow.collect { state ->
                updateZoomForRideState(state)
            }
        }

        // Every live ride state also reaches the trip details: the accepted or boarded card.
        viewModelScope.launch {
            currentRideStateRepository.rideStateFlow.collect(LiveActivityCollector(this@TripDetailsViewModel))
        }
    }

    /**
     * ACCEPTED resets the trip to LoadingState before opening the drawer, so the next load
     * replaces the old model and a failed load shows as an error. BOARDED only opens the drawer,
     * and any other status or null does nothing.
     */
    internal fun handleRideStatus(rideStatus: RideStatus?) {
        when (rideStatus) {
            RideStatus.ACCEPTED -> {
                resetLoadingState()
                openRideDetailsDrawer()
            }
            RideStatus.BOARDED -> openRideDetailsDrawer()
            else -> Unit
        }
    }

    /**
     * Logs every trip state at debug level for the lifetime of the view model.
     */
    private fun registerStateLogging() {
        viewModelScope.launch {
            tripDetailsState.collect { state ->
                logger.debug("Trip details state: $state")
            }
        }
    }

    /**
     * Acts only while boarded. With no overlay it sets up a zoom on the van location, and with a
     * button zoom it recomputes that button's zoom from the latest trip and map elements.
     * UserInteraction and other states are left alone, so a user's own panning is not overridden.
     */
    private fun updateZoomForRideState(currentRideState: CurrentRideState) {
        if (currentRideState.detailsRideStatus == RideStatus.BOARDED) {
            val current = zoomState.value
            when (current) {
                ZoomState.NoOverlay -> {
                    // A null result from the zoom handler leaves the zoom state unchanged; tryEmit
                    // on a state flow always succeeds.
                    handleZoom(
                        InRideZoomButtonUIModel(InRideZoomType.VAN_LOCATION),
                        tripDetailsFlow.value,
                        mapElements.value
                    )?.let { newState ->
                        _zoomStateFlow.tryEmit(newState)
                    }
                }
                is ZoomState.ButtonZoom -> {
                    // Expects every button zoom seen while boarded to hold an in-ride zoom model;
                    // any other type makes the cast throw.
                    val zoomButton = current.zoomButton as InRideZoomButtonUIModel
                    handleZoom(zoomButton, tripDetailsFlow.value, mapElements.value)
                        ?.let { newState ->
                            _zoomStateFlow.tryEmit(newState)
                        }
                }
                else -> Unit
            }
        }
    }

    /**
     * Written through value, so it takes effect before handleRideStatus opens the drawer.
     */
    private fun resetLoadingState() {
        tripDetailsState.value = RequestState.LoadingState()
    }

    /**
     * A null id sends nothing; the update runs in viewModelScope and stops when the view model is
     * cleared.
     */
    fun sendHeartBeat(proposalId: Long?) {
        if (proposalId != null) {
            viewModelScope.launch {
                heartBeatManager.updateProposal(proposalId)
            }
        }
    }

    /**
     * Logs the cancel click with the ride window always set to Future and posts it on the event
     * bus, then shows the confirmation dialog. Confirming calls cancelRide with the reason's text,
     * no-op observers and no error observer, so the outcome does not come back here. When details
     * are missing, the fee and explanation are sent as null.
     */
    private fun showCancellationDialog(
        activity: FragmentActivity,
        rideId: Long,
        data: GetCancellationDetailsResponse?,
        cancellationSource: CancellationSource,
        cancellationReasonModel: CancellationReasonModel?
    ) {
        CancelRideAnalyticsLog(
            TripDetailsCancellationInitiator,
            rideId.toString(),
            currentRideStateRepository.rideStatus,
            CancelRideAnalyticsLog.RideWindowStart.Future,
            vanRouteRepository.isVanRouteShown(),
            vanRouteRepository.isVanLocationShown(),
            data?.cancellation?.cancellationFee,
            data?.cancellation?.feeExplanation
        ).log()

        // The click event carries the same fee data and the source that started the cancellation.
        ViaRiderApplication.getInstance().eventBus
            .post(
                CancelRideClickedEvent(
                    data?.cancellation?.cancellationFee,
                    data?.cancellation?.feeExplanation,
                    cancellationSource
                )
            )

        val dialog =
            CancellationConfirmationDialog(
                activity,
                cancellationFee = data?.cancellation?.cancellationFee,
                onCancelSuccess = {
                    cancelRide(
                        rideId,
                        cancellationReasonModel?.text,
                        activity,
                        Observer { },
                        Observer { },
                        null
                    )
                },
                onDismiss = {}
            )
        // The open flag and the dialog tag are recorded only after the dialog has been handed to
        // the manager.
        dialogManager.showComposeDialog(activity, dialog)
        isCancellationDialogShown.value = true
        cancellationDialogHandler.onShown(activity, dialog.getDialogTag())
    }

    /**
     * The same flow that the collectors in init read.
     */
    fun getLiveActivityFlow(): StateFlow<CurrentRideState> = currentRideStateRepository.rideStateFlow

    /**
     * Every timer tick starts a new legacy load with live ETA requested, no ride status, no
     * progress or error observer and no loading indicator. Failures during polling therefore go
     * nowhere, and only the newest job is stored for cancellation.
     */
    fun startPollingData(
        context: Context,
        proposalId: String,
        proposalType: String?,
        legacyActivityObserver: Observer<Pair<MultilegProposalResponse, TripRouteUIModel>>? = null,
        showImLateOption: Boolean
    ) {
        multiLegPollingTimer.start {
            loadJob = loadLegsWithLegacyUi(
                context,
                proposalId,
                proposalType,
                legacyActivityObserver,
                null,
                null,
                null,
                true,
                false,
                showImLateOption
            )
        }
    }

    /**
     * Loads the trip, emits it to tripDetailsState and hands the raw response together with the
     * model to the activity observer. Unlike loadLegs, any failure goes only to the error observer
     * and leaves the state as it was. Progress true and false are reported only when
     * shouldShowLoading is set, and finally sends the false after errors or cancellation too.
     */
    fun loadLegsWithLegacyUi(
        context: Context,
        proposalId: String,
        proposalType: String?,
        legacyActivityObserver: Observer<Pair<MultilegProposalResponse, TripRouteUIModel>>?,
        legacyProgressObserver: Observer<Boolean>?,
        legacyErrorObserver: Observer<Exception>?,
        rideStatus: RideStatus?,
        requestLiveEta: Boolean,
        shouldShowLoading: Boolean,
        showImLateOption: Boolean,
    ): Job = viewModelScope.launch {
        if (shouldShowLoading) {
            legacyProgressObserver?.onChanged(true)
        }
        try {
            // Filled by the callback during the load; if the use case never calls it, the activity
            // observer is skipped.
            var proposalResponse: MultilegProposalResponse? = null
            val uiModel = loadLegsForIntermodalRide(
                rideStatus = rideStatus,
                requestLiveEta = requestLiveEta,
                callback = { response -> proposalResponse = response },
                proposalId = proposalId
            )
            tripDetailsState.emit(RequestState.LoadedState(uiModel))
            proposalResponse?.let { response ->
                legacyActivityObserver?.onChanged(Pair(response, uiModel))
            }
        } catch (ex: Exception) {
            legacyErrorObserver?.onChanged(ex)
        } finally {
            if (shouldShowLoading) {
                legacyProgressObserver?.onChanged(false)
            }
        }
    }

    /**
     * Nothing is logged until analyticsData is set.
     */
    fun logAlternativeLinesShown(legType: String?, alternativeLines: List<AlternativeLine>) {
        analyticsData?.let { data ->
            AlternativeLinesShownAnalyticsLog(
                data,
                legType,
                localFeatureToggleRepository,
                rideScheduleRepository,
                alternativeLines
            ).log()
        }
    }

    /**
     * Same guard as the shown log; the tapped event carries no lines.
     */
    fun logAlternativeLinesTapped(legType: String?) {
        analyticsData?.let { data ->
            AlternativeLinesTappedAnalyticsLog(
                data,
                legType,
                localFeatureToggleRepository,
                rideScheduleRepository
            ).log()
        }
    }

    /**
     * Requests the purchase-tickets stage of web verification for the proposal; the result reaches
     * the given listeners.
     */
    fun requestWebVerification(
        locale: String,
        proposalUUID: String?,
        responseListener: ResponseListener<WebVerificationResponse>,
        errorListener: ErrorListener
    ) {
        webVerificationRepository.fetchWebVerification(
            RemoteTicketsStage.PURCHASE_TICKETS,
            locale,
            proposalUUID,
            responseListener,
            errorListener,
            false
        )
    }

    /**
     * Uses the app's locale and routes the response or the error to the handlers below, which end
     * in a navigation or dialog event.
     */
    private fun verifyTicketPurchase(requestId: String?, proposalUuid: String?, scheduledForNow: Boolean) {
        val locale: String = LocaleUtils.getLocale(getApplication<Application>())
        requestWebVerification(
            locale,
            proposalUuid,
            {
                response -> handleWebVerificationResponse(requestId, proposalUuid, scheduledForNow, response)
            }, {
                error -> handleWebVerificationError(error)
            }
        )
    }

    private fun handleWebVerificationResponse(
        requestId: String?,
        proposalUuid: String?,
        scheduledForNow: Boolean,
        response: WebVerificationResponse?
    ) {
        // A null response, or one with a null or empty URL, shows the tickets error dialog without
        // an API error instead of navigating.
        if (response != null && !TextUtils.isEmpty(response.url)) {
            // Opens the verification page as reached from Booking, keeping the request id, the
            // proposal uuid and the scheduled-for-now flag.
            _navigationEvents.value = OpenWebVerification(
                response,
                AccessFromScreenEnum.Booking,
                requestId,
                proposalUuid.toString(),
                proposalUuid,
                scheduledForNow = scheduledForNow,
            )
        } else {
            _dialogEvents.value = TicketsErrorDialog(null)
        }
    }

    private fun handleWebVerificationError(error: APIError?) {
        // The warning goes to the logger of MultiLegDetailsView; the dialog gets the API error.
        MultiLegDetailsView.logger.warning("startTicketsActivity.onError - $error")
        _dialogEvents.value = TicketsErrorDialog(error)
    }

    fun updateShowEtaBubble(currentZoom: Float) {
        // The bubble shows from zoom 13 up: 12.9 gives false and 13.0 gives true.
        showEtaBubble.value = currentZoom >= 13f
    }

    fun logItineraryImpression(
        numberOfLegs: Int,
        legTypes: ArrayList<String>,
        proposalId: Long?,
        proposalUUID: String?,
        proposalPosition: Int?,
        requestId: String?,
        source: String?,
        currentLegStage: Int?,
        currentLegType: String?,
        interModalData: InterModalData?,
        proposalType: String?,
        tripItineraryCta: String?,
        canBuyTicket: Boolean,
        uiModel: TripRouteUIModel,
    ) {
        // After the first logged impression, later calls return at once until resetState clears
        // the flag.
        if (impressionLogged) return
        AnalyticsTracker.getInstance(getApplication<Application>()).trackAnalyticsLog(
            PublicTransportRouteImpressionAnalyticsLog(
                numberOfLegs,
                legTypes,
                proposalId,
                proposalUUID,
                canBuyTicket,
            )
        )

        // The ride status name in lower case, for example BOARDED gives 'boarded'. Without
        // intermodal status, a 'proposal' source logs 'proposal' and any other source logs null.
        val rideStatus = interModalData?.rideStatus?.name?.lowercase(Locale.US)
            ?: if (source == "proposal") "proposal" else null

        AnalyticsTracker.getInstance(getApplication<Application>()).trackAnalyticsLog(
            TripItineraryScreenImpressionAnalyticsLog(
                rideStatus,
                requestId,
                numberOfLegs,
                legTypes,
                proposalId,
                proposalUUID,
                proposalPosition,
                proposalType,
                tripItineraryCta,
                source,
                currentLegStage,
                currentLegType,
                uiModel,
                feedbackRepository.isFeedbackAvailable(uiModel)
            )
        )
        // Set only after both impressions have been sent.
        impressionLogged = true
    }

    /** Starts the ticket purchase flow or opens the button's links. */
    fun onButtonClicked(
        button: TripActionButtonUIModel,
        scheduledForNow: Boolean,
    ) {
        val session = RepositoriesContainer.getInstance().getCredentialsRepository().getRiderId()
        val data = analyticsData
        // Only the BUY_TICKET action goes through ticket verification; every other action is
        // treated as a link button.
        val shouldLogPublicTransport = button.action == "BUY_TICKET"

        if (shouldLogPublicTransport) {
            // Logs the buy ticket click with the rider id, then starts web verification using the
            // ids from analyticsData.
            analyticsClient.trackAnalyticsLog(
                BuyTicketClickAnalyticsEvent(
                    AccessFromScreenEnum.BookRide,
                    session!!
                )
            )
            verifyTicketPurchase(data?.requestId, data?.proposalUuid, scheduledForNow)
        } else {
            // A link button with neither a deep link nor a URL resets the proposal flow and logs
            // nothing.
            if (button.deepLink.isNullOrEmpty() && button.url.isNullOrEmpty()) {
                ProposalActionsUseCase.dispatch("RESET_TO_INITIAL")
                return
            }
            analyticsClient.trackAnalyticsLog(
                PublicTransportBuyTicketAnalyticsLog(
                    true,
                    data?.proposalUuid,
                    data?.interModalData?.legs?.size ?: 0, // Number of legs
                    button.cta
                )
            )

            // The screen opens the URL or the deep link from this event.
            _navigationEvents.value = OpenExternalUrl(
                button.url,
                button.deepLink,
            )
        }
    }

    fun showLegDetails(legData: DirectionsLeg?) {
        // Only the first live vehicle entry is used; a null leg or an empty list passes null to
        // the mapper.
        val liveVehicleData = legData?.liveVehicleData?.firstOrNull()
        publicTransportEtaData.value = PublicTransportEtaMapper.map(
            getApplication<Application>(),
            legData,
            liveVehicleData
        )
    }

    override fun onTouchEvent(motionEvent: MotionEvent?) {
        // A touch while boarded switches to UserInteraction, which stops updateZoomForRideState
        // from moving the camera until a zoom button sets a new state.
        if (currentRideStateRepository.isAnyStatus(RideStatus.BOARDED)) {
            _zoomStateFlow.value = ZoomState.UserInteraction
        }
    }

    /**
     * Replaces the trip with a model mapped from boarded ride details; unlike loadLegs, a mapping
     * error replaces a loaded trip with UiResultError.
     */
    internal fun updateBoarded(rideDetails: RideDetails): Job =
        viewModelScope.launch {
            try {
                val uiModel = tripRouteMapper.mapBoardedState(rideDetails)
                tripDetailsState.emit(RequestState.LoadedState(uiModel))
            } catch (ex: Exception) {
                ExceptionHandlerWrapper.getInstance().logException(ex)
                tripDetailsState.emit(RequestState.UiResultError(ex))
            }
        }

    /**
     * Marks a loaded trip finished: every via leg and the model itself get FINISHED, and other
     * legs stay as they are. Does nothing while loading or after an error.
     */
    internal fun updateFinished(): Job =
        viewModelScope.launch {
            val currentState = tripDetailsFlow.value as? RequestState.LoadedState
            val uiModel = currentState?.data ?: return@launch
            val updatedLegs =
                uiModel.legs.map { leg ->
                    if (leg is TripRouteViaLegUIModel) {
                        leg.copy(rideState = RideStatus.FINISHED)
                    } else {
                        leg
                    }
                }
            val updated =
                uiModel.copy(
                    legs = updatedLegs,
                    rideStatus = RideStatus.FINISHED,
                )
            tripDetailsState.emit(RequestState.LoadedState(updated))
        }

    override fun setScreenActive(active: Boolean) {
        // Kept here and mirrored to tripScreenState.isShown for the screen's observers.
        screenActive = active
        tripScreenState.isShown.value = active
    }

    /**
     * Brings the loaded trip up to date with a live ride state: the via legs, the ride status and
     * the ride id follow the state's ride details. Nothing changes before a trip is loaded or
     * while the state has no details.
     */
    internal fun applyCurrentRideState(state: CurrentRideState) {
        val loaded = tripDetailsState.value as? RequestState.LoadedState ?: return
        val details = state.rideDetails ?: return
        tripDetailsState.value = RequestState.LoadedState(
            buildTripDetailsModel(loaded.data, details, state.detailsRideStatus, state.rideSupplier)
        )
    }

    /**
     * Returns the stored button flow as is.
     */
    override fun getZoomButtonFlow(): Flow<ZoomButtonUIModel>? = zoomButtonState

    override fun onZoomButtonClicked(
        activity: Activity,
        model: ZoomButtonItem<*>
    ) {
        // Computes the zoom for the clicked button from the current trip and map elements; a null
        // result keeps the current zoom.
        handleZoom(activity, model, tripDetailsState.value, mapElements.value)?.let { newState ->
            _zoomStateFlow.value = newState
        }
    }

    fun hideProgress() {
        // Clears the progress flag that the click callback of an accepted ride raised.
        _progressState.value = false
    }

    /**
     * Reads the shared ride state, while isRideBoarded below asks the heartbeat poller instead.
     */
    val isRideAccepted: Boolean
        get() = currentRideStateRepository.isAnyStatus(RideStatus.ACCEPTED)

    val isRideBoarded: Boolean
        get() = heartBeatManager.isRideInStatus(rideStatus = RideStatus.BOARDED)

    /**
     * Read fresh from the current ride state on each call.
     */
    fun getCurrentInterModalData(): InterModalData? =
        currentRideStateRepository.rideState.interModalData

    fun openRideDetailsDrawer() {
        drawerRouter.navigateTo(DraggableRideDetailsDrawerScreen())
    }

    /** Replaces the pickup time of the via leg with the current pickup ETA of the ride. */
    internal fun applyCurrentPickupEta(
        legs: List<DirectionsLeg>,
        currentRideDetails: RideDetails
    ): List<DirectionsLeg> {
        val updated = legs.toMutableList()
        // Only the first leg whose lower-cased type equals the via type is changed; with no such
        // leg, an unchanged copy comes back.
        val currentViaLegIndex = updated.indexOfFirst {
            it.type?.lowercase(Locale.ROOT) == MultiLegType.VIA.type
        }
        if (currentViaLegIndex == -1) return updated
        val targetViaLeg = updated[currentViaLegIndex]
        val pickupTime = targetViaLeg.pickupTime
        val etaTime = currentRideDetails.getRideInfo().getPickup()?.getEtaTime()
        val updatedPickupTime = if (etaTime != null) {
            // Any fraction of the ETA is dropped on the way to Long, for example 1712.9 becomes
            // 1712. A leg without a pickup time keeps null, and a missing ETA keeps the old time.
            pickupTime?.copy(etaTime.toDouble().toLong()) ?: pickupTime
        } else {
            pickupTime
        }
        updated[currentViaLegIndex] = targetViaLeg.copy(
            pickupTime = updatedPickupTime,
        )
        return updated
    }

    /**
     * Zooms on the first stop and the location only when a trip is loaded and merged map elements
     * exist; otherwise it returns without touching the zoom.
     */
    internal fun updateZoomForRoute() {
        val uiState = tripDetailsFlow.value as? RequestState.LoadedState
        val currentModel = uiState?.data ?: return
        val map = mapElements.value ?: return
        val routeState = zoomOnFirstStopAndLocation(currentModel, map)
        routeState?.let { _zoomStateFlow.tryEmit(it) }
    }

    /**
     * Runs each via leg through the route mapper with the live details, status, supplier and
     * toggles, and leaves the other legs as they are. The model's status comes from the details,
     * not from the rideStatus argument, which reaches only the via legs.
     */
    private fun buildTripDetailsModel(
        baseModel: TripRouteUIModel,
        currentRideDetails: RideDetails,
        rideStatus: RideStatus?,
        rideSupplier: RideSupplier?,
    ): TripRouteUIModel {
        val updatedLegs =
            baseModel.legs.map { leg ->
                if (leg is TripRouteViaLegUIModel) {
                    tripRouteMapper.updateViaLeg(
                        leg,
                        currentRideDetails,
                        rideStatus,
                        rideSupplier,
                        localFeatureToggleRepository
                    )
                } else {
                    leg
                }
            }
        val updatedRideStatus = currentRideDetails.getRideStatus()
        val rideId = currentRideDetails.getRideId()
        return baseModel.copy(
            legs = updatedLegs,
            rideStatus = updatedRideStatus,
            rideId = rideId ?: baseModel.rideId,
        )
    }

    /**
     * Cancels the latest load job and stops the timer, so no further ticks start new loads.
     */
    private fun cancelPendingWork() {
        loadJob?.cancel()
        multiLegPollingTimer.stop()
    }

    /**
     * Also clears the ETA data and the once-only flags, so the next proposal logs its impression
     * again.
     */
    fun resetState() {
        cancelPendingWork()
        publicTransportEtaData.value = null
        impressionLogged = false
        proposalShown = false
    }

    fun cancelRide(
        rideId: Long,
        cancellationReasonText: String?,
        context: Context,
        progressObserver: Observer<Boolean>,
        observer: Observer<CancelPrescheduledRecurringSeriesRideResponse>,
        errorObserver: Observer<Exception>?
    ): Job = viewModelScope.launch {
        // The wrappers drop null values before they reach the caller's observers, and a null error
        // observer stays null.
        cancelRideRequest(context, progressObserver, errorObserver?.let { o -> Observer { e -> e?.let(o::onChanged) } },
            Observer { response -> response?.let(observer::onChanged) }, rideId, cancellationReasonText)
    }

    fun cancelSingleRide(
        rideId: Long,
        activity: FragmentActivity,
        data: GetCancellationDetailsResponse?,
        cancellationSource: CancellationSource
    ) {
        // A rider-is-late source goes straight to confirmation with a fixed reason and skips the
        // reason picker.
        if (cancellationSource is RiderIsLateCancellationSource) {
            showCancellationDialog(
                activity,
                rideId,
                data,
                cancellationSource,
                CancellationReasonModel(
                    "InterModal_2nd_leg_Rider_is_late",
                    "InterModal_2nd_leg_Rider_is_late"
                )
            )
            return
        }
        // With reasons disabled, confirmation opens with no reason, so the cancel request gets a
        // null reason text.
        if (!isCancellationReasonsEnableUseCase()) {
            showCancellationDialog(
                activity,
                rideId,
                data,
                cancellationSource,
                null
            )
            return
        }
        // Otherwise a reason picker comes first, and the reason it returns is passed on to the
        // confirmation dialog.
        val dialog = CancellationReasonSelectionDialog(
            activity,
            cancelReasonType = CancelReasonType.LiveRide,
            onCancelSuccess = { reason -> showCancellationDialog(activity, rideId, data, cancellationSource, reason) },
            deleteRide = {},
            changeUserCancelReasons = {},
        )
        dialogManager.showComposeDialog(activity, dialog, true)
    }

    /**
     * Replaces the trip with the mapper's wait-for-ride model; an error replaces any loaded trip
     * with UiResultError.
     */
    fun updateWaitForRide(
        rideDetails: RideDetails,
        rideSupplier: RideSupplier?
    ): Job =
        viewModelScope.launch {
            try {
                val uiModel = tripRouteMapper.mapWaitForRideState(rideDetails, rideSupplier, localFeatureToggleRepository)
                tripDetailsState.emit(RequestState.LoadedState(uiModel))
            } catch (ex: Exception) {
                ExceptionHandlerWrapper.getInstance().logException(ex)
                tripDetailsState.emit(RequestState.UiResultError(ex))
            }
        }

    /** The category of the multi-leg trip, for analytics. */
    class MultiLegData(val category: String?)

    /** True while the ride is accepted and its map elements are shown; see [acceptedZoomFlow]. */
    val rideAcceptedFlow: Flow<Boolean>
        get() = acceptedZoomFlow

    /** Clears the ride's route from the map when the trip details close; set by the map screen. */
    var rideRouteResetUseCase: RideRouteResetUseCase? = null

    /** The trip's category is its proposal type; null before the analytics data is known. */
    val multiLegData: MultiLegData?
        get() = analyticsData?.let { MultiLegData(it.proposalType) }

    /**
     * Opens the footer button's link; a button without a link resets the proposal flow instead,
     * like [onButtonClicked] for action buttons.
     */
    fun onButtonClicked(tripDetailsButton: TripDetailsButtonUIModel, proposalType: String?) {
        // A footer button with a null or empty URL resets the proposal flow and logs nothing.
        if (tripDetailsButton.url.isNullOrEmpty()) {
            ProposalActionsUseCase.dispatch("RESET_TO_INITIAL")
            return
        }
        val data = analyticsData
        // The button text is logged as the CTA, and the proposal type is used when the button has
        // no text.
        analyticsClient.trackAnalyticsLog(
            PublicTransportBuyTicketAnalyticsLog(
                true,
                data?.proposalUuid,
                data?.interModalData?.legs?.size ?: 0,
                tripDetailsButton.buttonText ?: proposalType
            )
        )
        // The event carries only the URL, with no deep link.
        _navigationEvents.value = OpenExternalUrl(tripDetailsButton.url, null)
    }

    /** One passenger more from the passengers drawer of the ride: the change's price is asked for. */
    fun passengerIncrementHandler() {
        // Does nothing while no count is set; for example, 2 becomes 3 and PlusOneDetailEvent(2,
        // 3) is posted.
        val count = rideRequestState.passengerCount.value ?: return
        rideRequestState.updatePassengerCount(count + 1)
        ViaRiderApplication.getInstance().eventBus.post(PlusOneDetailEvent(count, count + 1))
    }

    /** One passenger less from the passengers drawer of the ride: the ride takes the lower count. */
    fun passengerDecrementHandler() {
        // Same rule going down: 3 becomes 2 and PlusOneCountEvent(3, 2) is posted.
        val count = rideRequestState.passengerCount.value ?: return
        rideRequestState.updatePassengerCount(count - 1)
        ViaRiderApplication.getInstance().eventBus.post(PlusOneCountEvent(count, count - 1))
    }
}
