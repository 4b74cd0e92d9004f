/*
 * Drives the pickup and dropoff address panel of the idle ride-request screen from the transitions
 * of the idle trip state machine. onStateChanged looks at each new state, usually together with
 * the previous one, and starts the side effect that state waits for: reverse geocoding the map
 * center, debounced address and POI searches, place-detail lookups, favorite additions or camera
 * moves. Their results come back as events dispatched to the same state machine. The many getters
 * feed data binding by reading the current IdleState payload through ifStateReturnOrElse and
 * ifInterfaceReturnOrElse, and fall back to fixed values in other states. Shared mutable state
 * includes the latest POI page in poiResultsFlow, the running search and paging jobs, and the
 * camera observer the host sets through setMapView or observeCameraAnimation.
 */
package via.rider.viewmodel

import android.app.Application
import android.content.Intent
import android.content.res.Resources
import android.location.Address
import android.text.TextUtils
import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.IntRange
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.places.Places
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.math.BigDecimal
import java.math.RoundingMode
import java.security.InvalidParameterException
import java.util.Arrays
import kotlin.math.min
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import ridewithvia.RMVOnDemand.R
import via.rider.LocationTypeCache
import via.rider.ViaRiderApplication
import via.rider.account.data_manager.AccountManager
import via.rider.activities.favorite.search.FavoritePickerActivity
import via.rider.common.filterValid
import via.rider.common.unwrap
import via.rider.components.OnSingleClickListener
import via.rider.components.components.AddressBottomView
import via.rider.components.components.CustomMapView
import via.rider.features.common.accessibility.AccessibilityVisibilityHelper
import via.rider.features.common.accessibility.di.AccessibilityDependencies
import via.rider.features.common.drawer.DrawerRouter
import via.rider.features.common.drawer.di.DrawerRouterProvider
import via.rider.features.common.use_case.SelectionUseCase
import via.rider.features.extra_passengers.di.module.ExtraPassengersModule
import via.rider.features.extra_passengers.di.repository.ExtraPassengersRepository
import via.rider.features.poi.analytics.PoiAction
import via.rider.features.poi.analytics.PoiDetailsClickAnalyticsLog
import via.rider.features.poi.di.PoiDiModule
import via.rider.features.poi.entity.PoiType
import via.rider.features.poi.mapper.PoiSearchModelMapper
import via.rider.features.poi.model.POISearchModel
import via.rider.features.poi.repository.PoiMapperProvider
import via.rider.features.poi.repository.PoiRemoteDataSource
import via.rider.features.service_area.model.ServicePolygon
import via.rider.features.settings.di.SettingsManagerProvider
import via.rider.frontend.entity.location.ViaLatLng
import via.rider.frontend.entity.verification.VerificationState
import via.rider.frontend.response.GetAccountResponse
import via.rider.frontend.response.poi.GetPoiResponse
import via.rider.infra.exception.ExceptionHandlerWrapper
import via.rider.infra.logging.ViaLogger
import via.rider.infra.utils.AccessibilityUtils
import via.rider.infra.utils.KeyboardUtils
import via.rider.infra.utils.ListUtils
import via.rider.infra.utils.LocaleUtils
import via.rider.infra.utils.ObjectUtils
import via.rider.infra.utils.Supplier
import via.rider.interfaces.IPayloadWithCore
import via.rider.managers.SettingsManager
import via.rider.model.AddressEntity
import via.rider.model.AddressType
import via.rider.model.LocationSelectionState
import via.rider.model.RequestedPickupDropoffEvent
import via.rider.model.SerializableFavorite
import via.rider.model.SerializableSuggestion
import via.rider.model.SuggestionType
import via.rider.model.SuggestionTypeMapper
import via.rider.repository.PredefinedSuggestedPoisModuleEntryPoint
import via.rider.repository.PredefinedSuggestedPoisRepository
import via.rider.repository.entities.PoiEntity
import via.rider.repository.repository.RepositoriesContainer
import via.rider.statemachine.AnimatedVisibility
import via.rider.statemachine.TripStateMachine
import via.rider.statemachine.events.idle.AddDestinationToFavoriteAddressPlaceDetailsResponseEvent
import via.rider.statemachine.events.idle.AddOriginToFavoriteAddressPlaceDetailsResponseEvent
import via.rider.statemachine.events.idle.AddressPlaceDetailsResponseEvent
import via.rider.statemachine.events.idle.ClickClearDestinationAddressInputEvent
import via.rider.statemachine.events.idle.ClickClearOriginAddressInputEvent
import via.rider.statemachine.events.idle.ClickDestinationAddressViewEvent
import via.rider.statemachine.events.idle.ClickDestinationSuggestionEvent
import via.rider.statemachine.events.idle.ClickIdleAddPassengerEvent
import via.rider.statemachine.events.idle.ClickIdleChangePlusOneTypesDoneEvent
import via.rider.statemachine.events.idle.ClickIdleRemovePassengerEvent
import via.rider.statemachine.events.idle.ClickOriginAddressViewEvent
import via.rider.statemachine.events.idle.ClickOriginSuggestionEvent
import via.rider.statemachine.events.idle.ClickRefreshEmailVerificationEvent
import via.rider.statemachine.events.idle.ClickSetOnMapEvent
import via.rider.statemachine.events.idle.ClickSwapOriginAndDestinationEvent
import via.rider.statemachine.events.idle.DestinationAddressInputEditedEvent
import via.rider.statemachine.events.idle.DestinationAddressSuggestionsResponseEvent
import via.rider.statemachine.events.idle.DestinationGeocodeAddressResponseEvent
import via.rider.statemachine.events.idle.NewPoiPageEvent
import via.rider.statemachine.events.idle.OriginAddressInputEditedEvent
import via.rider.statemachine.events.idle.OriginAddressResponseEvent
import via.rider.statemachine.events.idle.OriginAddressSuggestionsResponseEvent
import via.rider.statemachine.events.idle.PoiSelectedEvent
import via.rider.statemachine.events.idle.SwapOriginAndDestinationFinishedEvent
import via.rider.statemachine.events.map.MapMoveCanceledEvent
import via.rider.statemachine.events.map.MapMoveFinishedEvent
import via.rider.statemachine.payload.AddressSuggestionResponseEventPayload
import via.rider.statemachine.payload.CameraAnimationParams
import via.rider.statemachine.payload.CorePayload
import via.rider.statemachine.payload.EditIdleAddressStatePayload
import via.rider.statemachine.payload.IdleStatePayload
import via.rider.statemachine.states.idle.IdleChangePlusOneTypesErrorDialogState
import via.rider.statemachine.states.idle.IdleChangePlusOneTypesState
import via.rider.statemachine.states.idle.IdleState
import via.rider.statemachine.states.idle.SetDestinationMovingToSuggestionLocationState
import via.rider.statemachine.states.idle.SetDestinationState
import via.rider.statemachine.states.idle.SetOnMapDestinationMovingToSuggestionLocationState
import via.rider.statemachine.states.idle.SetOriginMovingToSuggestionLocationState
import via.rider.statemachine.states.idle.SetOriginState
import via.rider.statemachine.states.idle.ShowManualSelectionOriginState
import via.rider.statemachine.states.idle.map.SetDestinationMapMovingState
import via.rider.statemachine.states.idle.map.SetDestinationMovingToOriginCurrentLocationState
import via.rider.statemachine.states.idle.map.SetOnMapOriginMovingToCurrentLocationState
import via.rider.statemachine.states.idle.map.SetOriginMapMovingState
import via.rider.statemachine.states.idle.map.SetOriginMovingToCurrentLocationState
import via.rider.statemachine.states.idle.map.WaitingForMapMovingToPreviousOriginLocationState
import via.rider.statemachine.states.idle.poi.OriginOnMapPoiMarkerSelectedState
import via.rider.statemachine.states.idle.poi.OriginPoiMarkerSelectedState
import via.rider.statemachine.states.idle.suggestions.EditDestinationAddressBackPressedState
import via.rider.statemachine.states.idle.suggestions.EditDestinationAddressState
import via.rider.statemachine.states.idle.suggestions.EditOriginAddressBackPressedState
import via.rider.statemachine.states.idle.suggestions.EditOriginAddressState
import via.rider.statemachine.states.idle.suggestions.RequestingAddDestinationSuggestionToFavoriteAddressPlaceDetailsState
import via.rider.statemachine.states.idle.suggestions.RequestingAddOriginSuggestionToFavoriteAddressPlaceDetailsState
import via.rider.statemachine.states.idle.suggestions.RequestingDestinationAddressAutoCompleteState
import via.rider.statemachine.states.idle.suggestions.RequestingDestinationAddressPlaceDetailsState
import via.rider.statemachine.states.idle.suggestions.RequestingOriginAddressAutoCompleteState
import via.rider.statemachine.states.idle.suggestions.RequestingOriginAddressPlaceDetailsState
import via.rider.statemachine.states.idle.suggestions.SetDestinationAfterProposalState
import via.rider.statemachine.states.idle.suggestions.SetOnMapDestinationSelectedState
import via.rider.statemachine.states.idle.suggestions.SetOnMapDestinationState
import via.rider.statemachine.states.idle.suggestions.SetOnMapOriginState
import via.rider.statemachine.states.idle.suggestions.SetOriginAfterProposalState
import via.rider.statemachine.states.idle.suggestions.SetOriginLastKnownLocationState
import via.rider.statemachine.states.idle.suggestions.UpdatePermittedAreasInClickToEditOriginAddressState
import via.rider.statemachine.states.interfaces.EditIdleAddressStateInterface
import via.rider.statemachine.states.interfaces.IdleStateInterface
import via.rider.statemachine.states.interfaces.ManualSelectionStateInterface
import via.rider.statemachine.states.interfaces.MapMovingStateInterface
import via.rider.statemachine.states.interfaces.RefreshEmailVerificationStateInterface
import via.rider.statemachine.states.interfaces.SetOnMapInterface
import via.rider.statemachine.states.interfaces.SwapAddressStateInterface
import via.rider.statemachine.viewaction.CalculateHeightPayload
import via.rider.statemachine.viewaction.MapCameraUpdatePayload
import via.rider.statemachine.viewaction.StartActivityForResultPayload
import via.rider.util.AddressResolver
import via.rider.util.LocationProvider
import via.rider.util.address.finder.AddressFinder
import via.rider.util.address.finder.AddressFinderOptions
import via.rider.util.address.finder.AddressFinderRequest
import via.rider.util.address.finder.AddressFinderResult
import via.smvvm.StateViewModel
import via.smvvm.UiAction
import via.statemachine.Event
import via.statemachine.State
import via.statemachine.interfaces.SpecificStateChangeListener

/**
 * Typed to IdleState. Most getters below either cast currentState to IdleState<*> or guard the
 * read with ifStateReturnOrElse, so they expect an idle state or return a fixed fallback.
 */
@StabilityInferred(parameters = 0)
class AddressesViewModel(
    application: Application
) : ViaRiderStateMachineViewModel<IdleState<*>>(application) {
    /**
     * Read by init to choose which address type the startup suggestion search uses.
     */
    private val settingsManager: SettingsManager = SettingsManagerProvider.getManager()
    /**
     * Receives the expanded or collapsed bottom-sheet flag from onBottomSheetStateChanged.
     */
    private val extraPassengersRepository: ExtraPassengersRepository =
        ExtraPassengersModule.createRepository(getApplication())
    private val accessibilityHelper: AccessibilityVisibilityHelper =
        AccessibilityDependencies.getInstance(getApplication())
    private val accountDataManager: AccountManager = AccountManager.getInstance()
    /**
     * Read by loadNextPoiPage for the POI overlay toggle; canAddPassenger and canRemovePassenger
     * fetch the repository from the container again instead.
     */
    internal val featureToggleRepository = RepositoriesContainer.getInstance().featureToggleRepository
    /**
     * Supplies the POI type map that mapPoiResponseToModels needs to turn raw POIs into
     * POISearchModel items.
     */
    private val poiRepository: PoiMapperProvider = PoiDiModule.getRepository().getPoiMapperProvider()
    /**
     * Remote POI search used both by the first-page fetch of fetchAddressSuggestions and by
     * next-page loads.
     */
    private val poiPagingRepository: PoiRemoteDataSource =
        PoiDiModule.getRepository().getPoiRemoteDataSource()
    /**
     * Snapshot taken at construction and returned by isPoiEnabled. init and
     * isSettingEnabledOfState query the settings again, so a change after construction shows up
     * there but not here.
     */
    private val poiEnabled: Boolean = SettingsManagerProvider.getManager().isPoiEnabled()
    /**
     * Latest POI page, null until the first search finishes. fetchAddressSuggestions replaces it
     * with a fresh first page and loadNextPoiPage with the following page; loadNextPoiPage also
     * reads its page and totalPages to decide when to stop.
     */
    private val poiResultsFlow = MutableStateFlow<PagedResult<List<POISearchModel>>?>(null)
    /**
     * asLiveData collects the flow only while the LiveData has active observers;
     * getPoiSearchResults hands this out.
     */
    private val poiResultsLiveData: LiveData<PagedResult<List<POISearchModel>>?> =
        poiResultsFlow.asLiveData()
    /**
     * Drawer visibility hides the addresses view in getAnimatedVisibility, and the drawer flow
     * collected in init triggers that recomputation.
     */
    private val drawerRouter: DrawerRouter = DrawerRouterProvider.getDrawerRouter(getApplication())

    /**
     * Receives the POI items of the empty-query search that init starts, through the
     * isPreDefinedSuggestedPois flag of fetchAddressSuggestions.
     */
    private val predefinedSuggestedPoisRepository: PredefinedSuggestedPoisRepository =
        PredefinedSuggestedPoisModuleEntryPoint.getPredefinedSuggestedPoisModuleEntryPoint()
            .getPredefinedSuggestedPoisRepository()

    /**
     * Seeded at construction and reassigned on each state change and each drawer visibility
     * emission; onBottomSheetStateChanged reads it to decide whether to record the sheet state.
     */
    private val animatedVisibilityLiveData: MutableLiveData<AnimatedVisibility> = MutableLiveData(
        getAnimatedVisibility()
    )

    /**
     * Latest next-page POI load; isSuggestionsLoading reports loading while it is still active.
     */
    private var poiPageJob: Job? = null
    /**
     * Running suggestion search. Each call of fetchAddressSuggestions cancels it before starting a
     * new one, so only the latest query can reach publishAddressSuggestions.
     */
    private var addressSuggestionsJob: Job? = null
    /**
     * Reverse geocoder for map locations, created in init and used by
     * requestAddressForMapLocation.
     */
    private var addressFinder: AddressFinder

    /**
     * Connected in init and handed to AddressResolver.findAddresses for every suggestion search.
     */
    private var googleApiClient: GoogleApiClient

    /**
     * Stored for the host screen and handed back by getObservedStateLiveData; this class never
     * posts to it.
     */
    private var stateLiveData: MutableLiveData<StateViewModel<*>>? = null
    /**
     * Target of notifyCameraAnimation; while it is null, camera moves requested through that
     * method are dropped.
     */
    private var cameraAnimationObserver: Observer<CameraAnimationParams>? = null
    private var idleStateViewModel: MutableLiveData<IdleStateViewModel>? = null

    init {
        // Refreshes visibility whenever the drawer opens or closes, because getAnimatedVisibility
        // hides the addresses view while the drawer is visible.
        viewModelScope.launch {
            drawerRouter.isDrawerVisibleFlow().collect { isDrawerVisible: Boolean ->
                animatedVisibilityLiveData.setValue(getAnimatedVisibility())
            }
        }
        // Starts a search with an empty query at once: dropoff when POIs are enabled, pickup
        // otherwise. The true flag stores the resulting POIs as predefined suggested POIs. The
        // result is dispatched only if the matching input text is empty or absent, because
        // publishAddressSuggestions compares it with the empty query.
        viewModelScope.launch {
            fetchAddressSuggestions(
                "",
                if (settingsManager.isPoiEnabled()) AddressType.DROPOFF else AddressType.PICKUP,
                true
            )
        }

        addressFinder = AddressFinder(
            application,
            AddressFinderOptions(true)
        )
        // The client carries the location and Places geo data APIs. connect() returns at once and
        // the connection completes in the background.
        googleApiClient =
            GoogleApiClient.Builder(application).addApi(LocationServices.API).addApi(
                Places.GEO_DATA_API
            ).build()
        googleApiClient.connect()
    }

    fun observeStateChange(stateLiveData: MutableLiveData<StateViewModel<*>>?) {
        this.stateLiveData = stateLiveData
    }

    fun getObservedStateLiveData(): MutableLiveData<StateViewModel<*>>? {
        return stateLiveData
    }

    /**
     * Returns this so that setMapView can chain; passing null turns notifyCameraAnimation into a
     * no-op.
     */
    fun observeCameraAnimation(cameraAnimationObserver: Observer<CameraAnimationParams>?): AddressesViewModel {
        this.cameraAnimationObserver = cameraAnimationObserver
        return this
    }

    /**
     * The camera moves this view model asks for (such as back to the previous origin) are made on
     * [mapView]; null stops them.
     */
    fun setMapView(mapView: CustomMapView?): AddressesViewModel =
        observeCameraAnimation(mapView?.let { view -> Observer<CameraAnimationParams> { params -> view.moveCamera(params) } })

    /** The idle state view model of the same screen. */
    fun setIdleStateViewModel(idleStateViewModel: MutableLiveData<IdleStateViewModel>?) {
        this.idleStateViewModel = idleStateViewModel
    }

    /**
     * Runs three independent passes on every transition. The first if/else chain starts the
     * request or camera move that the new state needs, and one branch at most runs. The second
     * recenters the map or switches the bottom view for proposal, manual-selection and set-origin
     * or set-destination states. The last one only logs.
     */
    public override fun onStateChanged(
        newState: State<*>,
        previousState: State<*>,
        stateChangeType: SpecificStateChangeListener.StateChangeType
    ) {
        // Visibility is recomputed on every transition, before any branch below, so the addresses
        // view tracks the new state even when no branch matches.
        super.onStateChanged(newState, previousState, stateChangeType)
        animatedVisibilityLiveData.setValue(getAnimatedVisibility())
        // Entering an edit state from the matching set state, or from the listed map,
        // manual-selection, permitted-area or POI-marker states, only logs; such entries get none
        // of the requests below. Back-pressed edit states are kept out by the else-if and also
        // only log.
        if (isCurrentState(EditOriginAddressState::class.java) && (isPreviousState(SetOriginState::class.java) ||
                    ObjectUtils.isInstanceOfAny(
                        previousState,
                        SetDestinationState::class.java,
                        SetOnMapInterface::class.java,
                        ManualSelectionStateInterface::class.java,
                        UpdatePermittedAreasInClickToEditOriginAddressState::class.java,
                        OriginPoiMarkerSelectedState::class.java,
                        OriginOnMapPoiMarkerSelectedState::class.java
                    )) ||
            isCurrentState(EditDestinationAddressState::class.java) && (isPreviousState(SetDestinationState::class.java) ||
                    ObjectUtils.isInstanceOfAny(
                        previousState,
                        SetOriginState::class.java, OriginPoiMarkerSelectedState::class.java,
                        SetOnMapInterface::class.java,
                        ManualSelectionStateInterface::class.java,
                        OriginOnMapPoiMarkerSelectedState::class.java
                    ))
        ) {
            LOGGER.debug("Expanding bottomSheet")
        } else if (!isCurrentState(EditOriginAddressBackPressedState::class.java) &&
            !isCurrentState(EditDestinationAddressBackPressedState::class.java)
        ) {
            // Exact class match, so subclasses of SetOnMapOriginState are not handled here. The
            // pickup name is geocoded again when the rounded origin moved, and this is skipped
            // while a manually selected polygon is set.
            if (newState.javaClass == SetOnMapOriginState::class.java) {
                val previousViaLatLng = getOriginLatLngOfState(previousState)
                val idlePayload =
                    newState.statePayload as IdleStatePayload
                val newViaLatLng: ViaLatLng? = idlePayload.corePayload.originLatLng
                val originManuallySelectedPolygon: ServicePolygon? =
                    idlePayload.corePayload.originManuallySelectedPolygon
                if (isLocationChanged(previousViaLatLng, newViaLatLng)
                    && originManuallySelectedPolygon == null
                ) {
                    requestAddressForMapLocation(AddressType.PICKUP)
                }
            } else if (newState is SetOnMapDestinationSelectedState) {
                //fetch the name of the location to show in the dropoff view, if there is none
                requestAddressForMapLocation(AddressType.DROPOFF, true)
            } else if (newState.javaClass == SetOnMapDestinationState::class.java) {
                // Same test as the origin branch, applied to the destination coordinates and the
                // destination polygon.
                val previousDestinationLatLng: ViaLatLng? =
                    getDestinationLatLngOfState(previousState)
                val idlePayload =
                    newState.statePayload as IdleStatePayload
                val newDestinationLatLng: ViaLatLng? = idlePayload.corePayload.destinationLatLng
                val destinationManuallySelectedPolygon: ServicePolygon? =
                    idlePayload.corePayload.destinationManuallySelectedPolygon
                if (isLocationChanged(previousDestinationLatLng, newDestinationLatLng)
                    && destinationManuallySelectedPolygon == null
                ) {
                    requestAddressForMapLocation(AddressType.DROPOFF)
                }
            } else if (newState.javaClass == SetOriginState::class.java && (previousState.javaClass == SetOriginMapMovingState::class.java || previousState.javaClass == SetOriginMovingToCurrentLocationState::class.java || previousState.javaClass == SetOnMapOriginMovingToCurrentLocationState::class.java) || (newState.javaClass == SetOnMapOriginState::class.java)) {
                requestPickupAddressIfMoved(newState, previousState)
            } else if (isCurrentState(SetDestinationState::class.java) && previousState is SetDestinationMovingToOriginCurrentLocationState) {
                requestPickupAddressIfMoved(newState, previousState)
            } else if (isCurrentState(SetDestinationState::class.java) && (previousState.javaClass == SetDestinationMapMovingState::class.java || previousState.javaClass == SetOnMapDestinationState::class.java)) {
                val previousDestinationLatLng: ViaLatLng? =
                    getDestinationLatLngOfState(previousState)
                val idlePayload =
                    newState.statePayload as IdleStatePayload
                val newDestinationLatLng: ViaLatLng? = idlePayload.corePayload.destinationLatLng
                val destinationManuallySelectedPolygon: ServicePolygon? =
                    idlePayload.corePayload.destinationManuallySelectedPolygon
                if (
                    (isLocationChanged(previousDestinationLatLng, newDestinationLatLng) &&
                            destinationManuallySelectedPolygon == null) || previousState.javaClass == SetOnMapDestinationState::class.java
                ) {
                    requestAddressForMapLocation(AddressType.DROPOFF)
                }
            } else if (newState.javaClass == RequestingOriginAddressAutoCompleteState::class.java) {
                // Typed origin text from the edit payload, or an empty string when the current
                // state is not an edit state; fetchAddressSuggestions debounces it and cancels any
                // earlier search.
                val text: String = ifInterfaceReturnOrElse(
                    EditIdleAddressStateInterface::class.java,
                    { editState -> getOriginInputTextOfInterface(editState) },
                    ""
                )
                fetchAddressSuggestions(text, AddressType.PICKUP)
            } else if (newState.javaClass == RequestingDestinationAddressAutoCompleteState::class.java) {
                // Same as the origin autocomplete branch, reading the destination input text
                // instead.
                val text: String = ifInterfaceReturnOrElse(
                    EditIdleAddressStateInterface::class.java,
                    { editState ->
                        getDestinationInputTextOfInterface(
                            editState
                        )
                    },
                    ""
                )
                fetchAddressSuggestions(text, AddressType.DROPOFF)
            } else if (isCurrentState(RequestingOriginAddressPlaceDetailsState::class.java)) {
                // Place details for the chosen origin suggestion. fetchPlaceDetails does nothing
                // for a null suggestion or one without a place id, so no response event follows in
                // that case.
                val originSuggestion: SerializableSuggestion? =
                    ifInterfaceReturnOrElse(
                        EditIdleAddressStateInterface::class.java,
                        { editState ->
                            getSelectedOriginSuggestion(editState)
                        },
                        null
                    )
                fetchPlaceDetails(originSuggestion)
            } else if (isCurrentState(RequestingAddDestinationSuggestionToFavoriteAddressPlaceDetailsState::class.java) ||
                isCurrentState(RequestingAddOriginSuggestionToFavoriteAddressPlaceDetailsState::class.java)
            ) {
                // One branch serves both favorite requests; the flag decides whether the origin or
                // the destination favorite response event is dispatched.
                val fetchOrigin =
                    newState is RequestingAddOriginSuggestionToFavoriteAddressPlaceDetailsState
                fetchAddressDetailsAndAddToFavorites(
                    ifInterfaceReturnOrElse(
                        EditIdleAddressStateInterface::class.java,
                        { editState ->
                            getAddToFavoriteSuggestion(editState)
                        },
                        null
                    ), fetchOrigin
                )
            } else if (newState.javaClass == RequestingDestinationAddressPlaceDetailsState::class.java) {
                // Destination counterpart of the origin place-details branch.
                val serializableSuggestion: SerializableSuggestion? =
                    ifInterfaceReturnOrElse(
                        EditIdleAddressStateInterface::class.java,
                        { editState ->
                            getSelectedDestinationSuggestion(
                                editState
                            )
                        },
                        null
                    )
                fetchPlaceDetails(serializableSuggestion)
            } else if (isCurrentState(WaitingForMapMovingToPreviousOriginLocationState::class.java)) {
                // Moves the map back to the origin at zoom 17, with animation, through the camera
                // observer. When no origin coordinate resolves, no move is made.
                val originLatLng: LatLng? = ObjectUtils.resolveOrNull(
                    Supplier {
                        getOriginGoogleLatLngOfVm(
                            this
                        )
                    })
                if (originLatLng != null) {
                    val params: CameraAnimationParams =
                        CameraAnimationParams().addLocation(originLatLng).setAnimate(true)
                            .setZoom(17.0f)
                    notifyCameraAnimation(params)
                }
            } else if (isCurrentState(SetOriginMovingToSuggestionLocationState::class.java) ||
                isCurrentState(SetDestinationMovingToSuggestionLocationState::class.java) ||
                isCurrentState(SetOnMapDestinationMovingToSuggestionLocationState::class.java)
            ) {
                // The keyboard is hidden first. The map then moves to the origin for
                // SetOriginMovingToSuggestionLocationState and to the destination for the two
                // destination variants.
                sendUiAction(UiAction("set_keyboard_visibility_action", false))

                val moveToLatLng: LatLng? = ObjectUtils.resolveOrNull(
                    if (isCurrentState(SetOriginMovingToSuggestionLocationState::class.java)) (Supplier {
                        getOriginGoogleLatLngOfState(
                            newState
                        )
                    }) else (Supplier {
                        getDestinationGoogleLatLng(
                            newState
                        )
                    })
                )
                if (moveToLatLng != null) {
                    val builder: CameraPosition.Builder =
                        CameraPosition.Builder().target(moveToLatLng)
                    // The payload zoom, or 17 when absent, goes into the position carried by the
                    // finished and canceled events, while the camera update itself targets zoom
                    // 17. With a payload zoom of 15, the map animates to 17 and the events carry
                    // 15.
                    val desiredZoom: Float = resolveOrElseNonNull(
                        Supplier { getStateCameraZoom(newState) },
                        17.0f
                    )
                    val zoomed: CameraPosition = builder.zoom(desiredZoom).build()
                    sendUiAction(
                        UiAction(
                            "map_camera_update_action",
                            MapCameraUpdatePayload(
                                CameraUpdateFactory.newCameraPosition(
                                    CameraPosition.Builder().target(moveToLatLng).zoom(17.0f).build()
                                ),
                                ViaLatLng(moveToLatLng),
                                Event.Builder(MapMoveFinishedEvent::class.java).setPayload(zoomed),
                                Event.Builder(MapMoveCanceledEvent::class.java).setPayload(zoomed),
                                400
                            )
                        )
                    )
                }
            }
        } else {
            LOGGER.debug("Collapsing bottomSheet")
        }

        // Request map to animate camera to the current origin location
        if (isCurrentState(SetDestinationAfterProposalState::class.java) ||
            isCurrentState(SetOriginAfterProposalState::class.java) ||
            isCurrentState(SetOriginLastKnownLocationState::class.java) ||
            isCurrentState(ShowManualSelectionOriginState::class.java)
        ) {
            // Origin and zoom here come from the current state's payload through idlePayload, not
            // from newState.
            val zoomedOut: IdleStatePayload = idlePayload
            val orNull: LatLng? = ObjectUtils.resolveOrNull(
                Supplier { getOriginGoogleLatLngOfPayload(zoomedOut) })
            if (orNull != null) {
                val builder: CameraPosition.Builder = CameraPosition.Builder().target(orNull)
                val desiredZoom: Float = resolveOrElseNonNull(
                    Supplier { getPayloadCameraZoom(zoomedOut) },
                    17.0f
                )
                val zoomed: CameraPosition = builder.zoom(desiredZoom).build()
                sendUiAction(
                    UiAction(
                        "map_camera_update_action",
                        MapCameraUpdatePayload(
                            CameraUpdateFactory.newCameraPosition(
                                CameraPosition.Builder().target(orNull)
                                    .zoom(17.0f).build()
                            ),
                            ViaLatLng(orNull),
                            Event.Builder(MapMoveFinishedEvent::class.java).setPayload(zoomed),
                            Event.Builder(MapMoveCanceledEvent::class.java).setPayload(zoomed)
                        )
                    )
                )
            }
        } else if (isCurrentState(SetOriginState::class.java) || isCurrentState(SetDestinationState::class.java)) {
            // Coming back from the plus-one types screen or its error dialog shows the
            // pickup/dropoff bottom view again.
            if (ObjectUtils.isInstanceOfAny(
                    previousState,
                    IdleChangePlusOneTypesState::class.java,
                    IdleChangePlusOneTypesErrorDialogState::class.java
                )
            ) {
                sendUiAction(UiAction("show_address_bottom_view_action", AddressBottomView.ViewType.PICKUP_DROPOFF))
            }
            val newPayload: IdleStatePayload = newState.statePayload as IdleStatePayload

            // When the payload is not ready for a proposal and the state is SetOriginState, the
            // map is recentered on the origin if the map center differs from it after rounding to
            // five decimals.
            if (!newPayload.isReadyForProposal) {
                LOGGER.debug("Collapsing bottomSheet")
                if (isCurrentState(SetOriginState::class.java)) {
                    val originLatLng: ViaLatLng? = ObjectUtils.resolveOrNull(
                        Supplier {
                            getOriginViaLatLngOfVm(
                                this
                            )
                        })
                    val currentMapLatLng: ViaLatLng? = ObjectUtils.resolveOrNull(
                        Supplier {
                            getCurrentMapViaLatLng(
                                this
                            )
                        })
                    if (originLatLng != null && currentMapLatLng != null && isLocationChanged(
                            originLatLng,
                            currentMapLatLng
                        )
                    ) {
                        LOGGER.debug("Origin location " + originLatLng + " is not as map current location " + currentMapLatLng + ". Move map to new location")
                        val originLocationLatLng: LatLng =
                            originLatLng.googleStyleLatLng
                        val builder: CameraPosition.Builder =
                            CameraPosition.Builder().target(originLocationLatLng)
                        // Keeps the current map zoom for the events, with 17 as the fallback; the
                        // camera update itself uses 17.
                        val desiredZoom: Float = resolveOrElseNonNull(
                            Supplier { getCurrentZoomLevel(this) },
                            17.0f
                        )
                        val zoomed: CameraPosition =
                            builder.zoom(desiredZoom).build()
                        sendUiAction(
                            UiAction(
                                "map_camera_update_action",
                                MapCameraUpdatePayload(
                                    CameraUpdateFactory.newCameraPosition(
                                        CameraPosition.Builder().target(
                                            originLocationLatLng
                                        ).zoom(17.0f).build()
                                    ),
                                    ViaLatLng(originLocationLatLng),
                                    Event.Builder(MapMoveFinishedEvent::class.java)
                                        .setPayload(zoomed),
                                    Event.Builder(MapMoveCanceledEvent::class.java)
                                        .setPayload(zoomed)
                                )
                            )
                        )
                    }
                }
            }
        } else if (isCurrentState(IdleChangePlusOneTypesState::class.java)) {
            // Entering the passenger types screen switches the bottom view to its passenger
            // editor.
            sendUiAction(UiAction("show_address_bottom_view_action", AddressBottomView.ViewType.CHANGE_PASSENGERS))
        }

        // Only logs; the bottom sheet is not changed here.
        if (isPendingNotify()) {
            if (newState is SetOnMapInterface && isBottomSheetExpanded()) {
                LOGGER.debug("Collapsing bottomSheet in SetOnMapInterface")
            }
        }
    }

    /**
     * Order of checks: an open drawer hides the view first, then any non-idle state hides it, and
     * only inside an idle state does getHelpAwareAnimatedVisibility decide.
     */
    internal fun getAnimatedVisibility(): AnimatedVisibility {
        if (drawerRouter.isDrawerVisible()) {
            return AnimatedVisibility.ANIMATE_GONE
        }
        val visibility: AnimatedVisibility? = ifStateReturnOrElse(
            IdleState::class.java,
            {
                getHelpAwareAnimatedVisibility(
                    this
                )
            }, AnimatedVisibility.ANIMATE_GONE
        )
        LOGGER.debug("getAnimatedVisibility $visibility")
        return visibility!!
    }

    /**
     * Mutable handle on the same LiveData that getBottomViewVisibility exposes read-only.
     */
    fun getAnimatedVisibilityLiveData(): MutableLiveData<AnimatedVisibility> {
        return animatedVisibilityLiveData
    }

    /** The bottom view's animated visibility, as the map screen binds it. */
    fun getBottomViewVisibility(): LiveData<AnimatedVisibility> = animatedVisibilityLiveData

    /**
     * Fetched from the repositories container on each access. It records the location type of
     * geocoded pickups and is cleared on geocode failure and on suggestion selection.
     */
    protected val addressFinderAnalytics: LocationTypeCache
        get() = getRepositoriesContainer().addressFinderAnalyticsData

    /**
     * Reverse-geocodes the current map center for the given address type. Nothing is requested
     * when the center is missing or when either coordinate is exactly 0.0, so a point at latitude
     * 0.0, longitude 34.8 is skipped. The answer arrives through onGeocodeSucceeded or
     * onGeocodeFailed, and sendOnlyIfNeeded is passed to AddressFinder unchanged.
     */
    fun requestAddressForMapLocation(
        addressType: AddressType,
        sendOnlyIfNeeded: Boolean = false
    ) {
        val viaLatLng: ViaLatLng? = idlePayload.currentMapLocation
        if (viaLatLng != null && (viaLatLng.lat != 0.0) && (viaLatLng.lng != 0.0)) {
            val request =
                AddressFinderRequest(viaLatLng, addressType)
            addressFinder.findAddress(request,
                { addressFinderResult ->
                    onGeocodeSucceeded(
                        addressType,
                        addressFinderResult
                    )
                },
                { throwable ->
                    onGeocodeFailed(
                        addressType,
                        throwable
                    )
                },
                sendOnlyIfNeeded
            )
        }
    }

    /**
     * Turns a geocode result into a state machine event, but only while the current state is one
     * that the event lists as supported; otherwise the result is dropped. Only pickups record
     * their location type for analytics. Address types other than PICKUP and DROPOFF are ignored.
     */
    private fun onGeocodeSucceeded(
        addressType: AddressType,
        addressFinderResult: AddressFinderResult
    ) {
        when (addressType) {
            // A throwaway event instance is created only to read its list of supported states.
            AddressType.PICKUP -> if (isInSupportedState(OriginAddressResponseEvent().supportedCurrentStates)) {
                addressFinderAnalytics.setLocationType(
                    addressType,
                    addressFinderResult
                )
                getStateMachine().dispatch(
                    Event.Builder(OriginAddressResponseEvent::class.java)
                        .setPayload(addressFinderResult)
                )
            }

            AddressType.DROPOFF -> if (isInSupportedState(DestinationGeocodeAddressResponseEvent().supportedCurrentStates)) {
                getStateMachine().dispatch(
                    Event.Builder(DestinationGeocodeAddressResponseEvent::class.java)
                        .setPayload(addressFinderResult)
                )
            }

            else -> {}
        }
    }

    /**
     * On failure the cached location type is cleared, and the same response event is dispatched
     * with a localized placeholder as the address, so the waiting state still receives an answer.
     */
    private fun onGeocodeFailed(
        addressType: AddressType,
        throwable: Throwable
    ) {
        LOGGER.warning("Unable to geocode address$throwable")

        addressFinderAnalytics.clearLocationType(addressType)

        when (addressType) {
            AddressType.PICKUP -> if (isInSupportedState(OriginAddressResponseEvent().supportedCurrentStates)) {
                getStateMachine().dispatch(
                    Event.Builder(OriginAddressResponseEvent::class.java)
                        .setPayload(
                            AddressFinderResult(
                                ViaRiderApplication.getInstance().getLocalizedResources()
                                    .getString(R.string.pickup_default_address)
                            )
                        )
                )
            }

            AddressType.DROPOFF -> if (isInSupportedState(
                    DestinationGeocodeAddressResponseEvent().supportedCurrentStates
                )
            ) {
                getStateMachine().dispatch(
                    Event.Builder(DestinationGeocodeAddressResponseEvent::class.java)
                        .setPayload(
                            AddressFinderResult(
                                ViaRiderApplication.getInstance().getLocalizedResources()
                                    .getString(R.string.where_would_you_like_to_go)
                            )
                        )
                )
            }

            else -> {}
        }
    }

    /**
     * Spreads the list into the vararg form of ObjectUtils.isInstanceOfAny and tests the current
     * state against the classes in it.
     */
    private fun isInSupportedState(supportedCurrentStates: List<Class<out State<Any>>>): Boolean {
        return ObjectUtils.isInstanceOfAny(currentState, *supportedCurrentStates.toTypedArray())
    }

    /**
     * Shared by the SetOriginState and SetDestinationState branches of onStateChanged. It compares
     * the previous state's origin, which is null when that payload has no core payload, with the
     * new origin after rounding, and it skips states that have a manually selected origin polygon.
     */
    private fun requestPickupAddressIfMoved(
        newState: State<*>,
        previousState: State<*>
    ) {
        val previousViaLatLng = getOriginLatLngOfState(previousState)
        val idlePayload = newState.statePayload as IdleStatePayload
        val newViaLatLng: ViaLatLng? = idlePayload.corePayload.originLatLng
        val originManuallySelectedPolygon: ServicePolygon? =
            idlePayload.corePayload.originManuallySelectedPolygon
        if (isLocationChanged(previousViaLatLng, newViaLatLng)
            && originManuallySelectedPolygon == null
        ) {
            //fetch the name of the location to show in the pickup view, if there is none
            requestAddressForMapLocation(AddressType.PICKUP)
        }
    }

    /**
     * Compares the sheet state stored in the core payload with the BottomSheetBehavior constant.
     * Outside idle states, the empty default payload is read.
     */
    private fun isCollapsedBottomSheetState(): Boolean {
        val bottomSheetState = idlePayload.corePayload.bottomSheetState

        return BottomSheetBehavior.STATE_COLLAPSED == bottomSheetState
    }

    private fun isExpandedBottomSheetState(): Boolean {
        val bottomSheetState = idlePayload.corePayload.bottomSheetState

        return BottomSheetBehavior.STATE_EXPANDED == bottomSheetState
    }

    /**
     * False outside idle states; inside them, the payload's stored sheet state decides.
     * isBottomSheetExpanded follows the same rule.
     */
    fun isBottomSheetCollapsed(): Boolean {
        val collapsed: Boolean? = ifStateReturnOrElse(
            IdleState::class.java,
            { isCollapsedBottomSheetState() },
            false
        )
        return collapsed!!
    }

    fun isBottomSheetExpanded(): Boolean {
        val expanded: Boolean? = ifStateReturnOrElse(
            IdleState::class.java,
            { isExpandedBottomSheetState() },
            false
        )
        return expanded!!
    }

    /**
     * Hides the addresses view while help or support actions are visible; otherwise the idle
     * state's own addressesViewVisibility is used. The casts need an idle current state, which
     * getAnimatedVisibility checks before calling.
     */
    private fun getHelpAwareAnimatedVisibility(
        vm: AddressesViewModel
    ): AnimatedVisibility? {
        if ((vm.currentState as IdleState<*>).payload.corePayload.isHelpSupportActionsVisible) {
            return AnimatedVisibility.ANIMATE_GONE
        }
        return (vm.currentState as IdleState<*>).addressesViewVisibility
    }

    /**
     * Hides the pickup bar when the sheet is expanded or when the state is a SetOriginState or one
     * of its subclasses.
     */
    val pickUpBarVisibility: Int
        get() {
            if (isBottomSheetExpanded() || currentState is SetOriginState) {
                return View.GONE
            }
            return View.VISIBLE
        }

    /**
     * Pairs with onSwapClicked: that method dispatches the swap click event, and this one
     * dispatches the swap-finished event.
     */
    fun onSwapFinished() {
        getStateMachine().dispatch(Event.Builder(SwapOriginAndDestinationFinishedEvent::class.java))
    }

    /**
     * Null when the rider configuration map is missing.
     */
    private fun isSwapAddressEnabled(vm: AddressesViewModel): Boolean? {
        val appConfigurationMap =
            vm.getRepositoriesContainer().riderConfigurationRepository.appConfigurationMap

        return appConfigurationMap?.isSwapAddressEnabled
    }

    /**
     * The swap button is shown unless the configuration yields false; true is the fallback value
     * when nothing resolves.
     */
    val swapAddressesVisibility: Int
        get() = if (resolveOrElseNonNull(Supplier { isSwapAddressEnabled(this) }, true) == true) View.VISIBLE else View.GONE

    fun onSwapClicked(view: View?) {
        getStateMachine().dispatch(Event.Builder(ClickSwapOriginAndDestinationEvent::class.java))
    }

    /**
     * Edit states decide whether the clear buttons are visible; every other state hides them.
     */
    val clearOriginInputVisibility: Int
        get() = ifInterfaceReturnOrElse(
            EditIdleAddressStateInterface::class.java, { editState ->
                editState.clearOriginInputButtonVisibility
            }, View.GONE
        )

    val clearDestinationInputVisibility: Int
        get() = ifInterfaceReturnOrElse(
            EditIdleAddressStateInterface::class.java, { editState ->
                editState.clearDestinationInputButtonVisibility
            }, View.GONE
        )

    /**
     * Text-watcher callback. Edits count only in EditDestinationAddressState and not in states
     * that also implement SwapAddressStateInterface, so a text change while a swap state is
     * current dispatches nothing. start, before and count are only forwarded.
     */
    fun onDestinationInputChanged(
        charSequence: CharSequence,
        start: Int,
        before: Int,
        count: Int
    ) {
        LOGGER.debug("AddressDoInput: $charSequence")

        val state = currentState as IdleState<*>?
        if (state is EditDestinationAddressState && state !is SwapAddressStateInterface) {
            handleAddressInputText(AddressType.DROPOFF, charSequence, start, before, count)
        }
    }

    fun onOriginInputChanged(
        charSequence: CharSequence,
        start: Int,
        before: Int,
        count: Int
    ) {
        LOGGER.debug("AddressPuInput: $charSequence")

        val state = currentState as IdleState<*>?
        if (state is EditOriginAddressState && state !is SwapAddressStateInterface) {
            handleAddressInputText(AddressType.PICKUP, charSequence, start, before, count)
        }
    }

    /**
     * The sheet height is requested as collapsed, except in set-on-map and map-moving states.
     */
    fun updateBottomSheetHeight() {
        val isCollapsed = !ObjectUtils.isInstanceOfAny(
            currentState,
            SetOnMapInterface::class.java,
            MapMovingStateInterface::class.java
        )

        sendUiAction(
            UiAction(
                "calculate_height_view_action",
                CalculateHeightPayload(
                    0,
                    isCollapsed,
                    false,
                    false
                )
            )
        )
    }

    val suggestionsProgressVisibility: Int
        get() = ifInterfaceReturnOrElse(
            EditIdleAddressStateInterface::class.java, { editState ->
                editState.addressesSuggestionsProgressVisibility
            }, View.GONE
        )

    /**
     * True while the edit state shows its suggestion spinner or while a next-page POI load is
     * still running.
     */
    fun isSuggestionsLoading(): Boolean {
        return suggestionsProgressVisibility == View.VISIBLE || poiPageJob?.isActive == true
    }

    /**
     * In SetOriginState or a subclass the origin POI is read, and otherwise the destination POI;
     * the result is null when nothing resolves.
     */
    private fun getPoiEntityForSelection(): PoiEntity? {
        val poiEntityOfState: Supplier<PoiEntity?> = if (this.isSetOriginState) {
            Supplier { getOriginPoiEntityOfState(this) }
        } else {
            Supplier { getDestinationPoiEntityOfState(this) }
        }
        return ObjectUtils.resolveOrNull(poiEntityOfState)
    }

    /**
     * Analytics is sent before PoiSelectedEvent; both use the entity from
     * getPoiEntityForSelection, which may be null.
     */
    fun onPoiSelected(view: View?) {
        val poiEntity = getPoiEntityForSelection()
        val poiAction: PoiAction =
            if (this.isSetOriginState) PoiAction.SET_AS_PICKUP else PoiAction.SET_AS_DESTINATION
        PoiDetailsClickAnalyticsLog(poiEntity, poiAction.analyticsName).send()

        getStateMachine().dispatch(Event.Builder(PoiSelectedEvent::class.java).setPayload(poiEntity))
    }

    /**
     * Loads the POI page whose index the edit payload holds, for the text of the field being
     * searched, then publishes it to poiResultsFlow and to the state machine.
     */
    fun loadNextPoiPage() {
        // With the POI overlay toggle off, no paging happens at all.
        if (!featureToggleRepository.isShowPoiOverlay) {
            return
        }
        poiPageJob = viewModelScope.launch {
            val allPoiTypes = poiRepository.getPoiTypes()
            // Outside edit states there is no search to page, so the coroutine ends here.
            val payload = (currentState as IdleState<*>?)?.payload as? EditIdleAddressStatePayload
                ?: return@launch
            val poiPageIndex = payload.poiPageIndex
            val currentResult = poiResultsFlow.value
            // Pages count from zero: with page 2 of totalPages 3, 2 + 1 >= 3 holds and nothing
            // more is loaded. A null result, before any search has finished, does not stop
            // loading.
            if (currentResult != null && currentResult.page + 1 >= currentResult.totalPages) {
                return@launch
            }
            // Only PICKUP and DROPOFF have a search field; any other type throws
            // InvalidParameterException inside the coroutine, before the try below.
            val searchAddressType = payload.searchAddressType
            val query = when (searchAddressType) {
                AddressType.PICKUP -> payload.originAddressInputText
                AddressType.DROPOFF -> payload.destinationAddressInputText
                else -> throw InvalidParameterException("AddressType $searchAddressType does not match this function")
            }
            try {
                // The location stored with the previous result is reused, so later pages search
                // around the same point as the first page.
                val userLocation = currentResult?.userLocation
                val response = fetchPoiPage(query!!, poiPageIndex, userLocation)
                val pagedResult = PagedResult(
                    mapPoiResponseToModels(response, allPoiTypes),
                    response.pageNum,
                    response.pageTotal,
                    userLocation
                )
                // The flow now holds only this page, and NewPoiPageEvent carries its items to the
                // state machine. A failure is logged and leaves the flow as it was.
                poiResultsFlow.emit(pagedResult)
                dispatchEventWithPayload(NewPoiPageEvent::class.java, pagedResult.result)
            } catch (e: Exception) {
                ExceptionHandlerWrapper.getInstance().logException(e)
            }
        }
    }

    /**
     * Passes the app locale, a fixed 20, the page index, a one-element query list and the user
     * location to the remote search.
     */
    private suspend fun fetchPoiPage(
        query: String,
        currentPage: Int,
        userLocation: ViaLatLng?
    ): GetPoiResponse {
        val queries = listOf(query)
        val locale = LocaleUtils.getLocale(getApplication<Application>())
        return poiPagingRepository.searchPois(
            locale!!,
            20,
            currentPage,
            queries,
            userLocation
        )
    }

    private suspend fun getPoiResponse(
        query: String,
        pageNumber: Int,
        userLocation: ViaLatLng?
    ): GetPoiResponse {
        val queries = listOf(query)
        val locale = LocaleUtils.getLocale(getApplication<Application>())
        return poiPagingRepository.searchPois(
            locale!!,
            20,
            pageNumber,
            queries,
            userLocation
        )
    }

    /**
     * Each POI is mapped inside runCatching, so an exception in PoiSearchModelMapper becomes a
     * failed Result instead of stopping the whole list; unwrap and filterValid then reduce those
     * results. A null poiObjects list gives an empty list.
     */
    private fun mapPoiResponseToModels(
        response: GetPoiResponse,
        allPoiTypes: Map<String, PoiType>
    ): List<POISearchModel> {
        return response.poiObjects?.map { poi ->
            runCatching {
                PoiSearchModelMapper.map(allPoiTypes, poi)
            }
        }?.unwrap()?.filterValid() ?: emptyList()
    }

    /**
     * Always asks for page 0. The paging fields of the response go into the PagedResult that
     * fetchAddressSuggestions emits.
     */
    internal suspend fun getPagedPoiSuggestions(
        query: String,
        allPoiTypes: Map<String, PoiType>,
        userLocation: ViaLatLng?
    ): PagedResult<List<POISearchModel>> {
        val response = getPoiResponse(query, 0, userLocation)
        return PagedResult(
            mapPoiResponseToModels(response, allPoiTypes),
            response.pageNum,
            response.pageTotal,
            userLocation
        )
    }

    /**
     * The keyboard is hidden before the event, using the clicked view's context.
     */
    fun onSetOnMapClickedWithView(view: View) {
        KeyboardUtils.hideKeyboard(view.context, view)

        getStateMachine().dispatch(Event.Builder(ClickSetOnMapEvent::class.java))
    }

    fun onOriginAddressClicked(view: View?) {
        getStateMachine().dispatch(Event.Builder(ClickOriginAddressViewEvent::class.java))
    }

    fun onDestinationAddressClicked(view: View?) {
        getStateMachine().dispatch(Event.Builder(ClickDestinationAddressViewEvent::class.java))
    }

    /**
     * Records analytics and dispatches the suggestion click for the field that addressType names;
     * position is used only for dropoff analytics.
     */
    fun onSuggestionSelected(suggestion: SerializableSuggestion, addressType: AddressType, position: Int) {
        val favorite = suggestion.serializableFavorite
        // A home or work favorite slot with no name is still unset, so selecting it opens the
        // favorite picker with request code 5 instead of selecting a location.
        if (suggestion.suggestionType == SuggestionType.SUGGESTION_TYPE_FAVORITE_ELEMENT &&
            TextUtils.isEmpty(favorite.name) && (favorite.type == SerializableFavorite.TYPE_HOME || favorite.type == SerializableFavorite.TYPE_WORK)
        ) {
            // The listener object is created only for its onClick(null) call, which runs
            // onSingleClick at once and sends the intent as a start_activity UI action.
            object : OnSingleClickListener() {
                override fun onSingleClick(v: View?) {
                    val intent = Intent(getApplication<Application>(), FavoritePickerActivity::class.java)
                    intent.putExtra("extra.favorite.action", 1)
                    intent.putExtra("extra.favorite.address.type", favorite.type)
                    intent.putExtra("extra.start.from.suggestions.bar", true)
                    sendUiAction(UiAction("start_activity", StartActivityForResultPayload(intent, 5)))
                }
            }.onClick(null)
        } else {
            // The analytics context records the suggestion source label, whether the source code
            // is 0, the favorite type, which field was edited and both typed texts, all before the
            // event is dispatched.
            val fromAnalyticsContext = RequestedPickupDropoffEvent.getFromAnalyticsContext()
            val originInputText =
                ((currentState as IdleState<*>?)?.payload as? EditIdleAddressStatePayload)?.originAddressInputText
            val destinationInputText =
                ((currentState as IdleState<*>?)?.payload as? EditIdleAddressStatePayload)?.destinationAddressInputText
            val suggestionSource = SuggestionTypeMapper.mapTypeToCode(suggestion.suggestionType)
            val sourceName = SuggestionTypeMapper.getSourceLabel(suggestionSource)
            fromAnalyticsContext.setSelectionFromMenu(
                sourceName,
                suggestionSource == 0,
                suggestion.serializableFavorite.type,
                if (addressType == AddressType.PICKUP) LocationSelectionState.PICKUP else LocationSelectionState.DROPOFF,
                originInputText,
                destinationInputText
            )
            when (addressType) {
                AddressType.PICKUP -> {
                    // Clearing drops any location type that an earlier geocode of this field
                    // recorded.
                    addressFinderAnalytics.clearLocationType(AddressType.PICKUP)
                    fromAnalyticsContext.pushToAnalyticsContext()
                    getStateMachine().dispatch(
                        Event.Builder(ClickOriginSuggestionEvent::class.java).setPayload(suggestion)
                    )
                }

                AddressType.DROPOFF -> {
                    addressFinderAnalytics.clearLocationType(AddressType.DROPOFF)
                    // Only dropoff selections also record the suggestion and its position in the
                    // list.
                    fromAnalyticsContext.selectDropoffSuggestion(suggestion, position, false)
                    fromAnalyticsContext.pushToAnalyticsContext()
                    getStateMachine().dispatch(
                        Event.Builder(ClickDestinationSuggestionEvent::class.java).setPayload(
                            suggestion
                        )
                    )
                }

                else -> {}
            }
        }
    }

    /**
     * PICKUP and FAVORITE are treated as origin; every other type adds the suggestion as a
     * destination favorite.
     */
    fun onAddSuggestionToFavorites(suggestion: SerializableSuggestion?, addressType: AddressType) {
        fetchAddressDetailsAndAddToFavorites(
            suggestion,
            AddressType.PICKUP == addressType || AddressType.FAVORITE == addressType
        )
    }

    /**
     * At least 1: outside idle states, or when the payload has no count, 1 is returned.
     */
    @IntRange(from = 1L)
    fun getPassengersCount(): Int {
        return ifStateReturnOrElse(
            IdleState::class.java,
            { castState ->
                getPassengersCountOrDefault(
                    castState
                )
            }, 1
        )
    }

    val passengersCountText: String
        get() = getPassengersCount().toString()

    /**
     * The disabled variants of both icons are shown when canRemovePassenger or canAddPassenger
     * returns false.
     */
    @get:DrawableRes
    val removePassengerIcon: Int
        get() {
            if (canRemovePassenger()) {
                return R.drawable.ic_remove_passenger_small_black
            }
            return R.drawable.ic_remove_passenger_small_black_disabled
        }

    @get:DrawableRes
    val addPassengerIcon: Int
        get() {
            if (canAddPassenger()) {
                return R.drawable.ic_add_passenger_small_black
            }
            return R.drawable.ic_add_passenger_small_black_disabled
        }

    fun onRemovePassengerClicked(view: View?) {
        getStateMachine().dispatch(Event.Builder(ClickIdleRemovePassengerEvent::class.java))
    }

    /**
     * The current count is formatted into the talkback string each time the property is read.
     */
    val removePassengerTalkback: String
        get() = ViaRiderApplication.getInstance().getLocalizedResources()
            .getString(R.string.talkback_pu_remove_passenger, getPassengersCount())

    fun onAddPassengerClicked(view: View?) {
        getStateMachine().dispatch(Event.Builder(ClickIdleAddPassengerEvent::class.java))
    }

    val addPassengerTalkback: String
        get() = ViaRiderApplication.getInstance().getLocalizedResources()
            .getString(R.string.talkback_pu_add_passenger, getPassengersCount())

    fun onPlusOneTypesDoneClicked() {
        getStateMachine().dispatch(Event.Builder(ClickIdleChangePlusOneTypesDoneEvent::class.java))
    }

    /**
     * Adding is blocked outright when at most one passenger and no plus-one items are allowed.
     * Otherwise, with a maximum of 4 passengers and 2 plus-one items: 3 passengers can add. 4
     * passengers can add only while plus-one items are enabled and their count differs from 2, for
     * example 1. A count above the maximum, such as 5, is clamped to 4 first.
     */
    fun canAddPassenger(): Boolean {
        val featureToggleRepository = getRepositoriesContainer().featureToggleRepository
        val maxAllowedPassengersCount = featureToggleRepository.maxAllowedPassengersCount
        val maxPlusOneCount = featureToggleRepository.maxAllowedItemsCount
        val maxPassengersCountAllowed = min(getPassengersCount(), maxAllowedPassengersCount)
        return !(featureToggleRepository.maxAllowedPassengersCount == 1 && maxPlusOneCount == 0) &&
                (maxPassengersCountAllowed != maxAllowedPassengersCount ||
                        (featureToggleRepository.isPlusOneTypesItemsEnabled && getPlusOneTypesCount() != maxPlusOneCount))
    }

    /**
     * Same outright block as canAddPassenger. With a maximum of 4, 2 passengers can be removed,
     * while 1 passenger can be removed only when plus-one items are enabled and their count is not
     * 0.
     */
    fun canRemovePassenger(): Boolean {
        val featureToggleRepository = getRepositoriesContainer().featureToggleRepository
        val maxAllowedPassengersCount = featureToggleRepository.maxAllowedPassengersCount
        val maxPlusOneCount = featureToggleRepository.maxAllowedItemsCount
        val passengersCount = min(getPassengersCount(), maxAllowedPassengersCount)
        return (maxAllowedPassengersCount != 1 || maxPlusOneCount != 0) &&
                (passengersCount != 1 ||
                        (featureToggleRepository.isPlusOneTypesItemsEnabled && getPlusOneTypesCount() != 0))
    }

    /**
     * The pickup drawable is used inside SetOriginState and the dropoff drawable in every other
     * state.
     */
    @get:DrawableRes
    val setOnMapDropoffIcon: Int
        get() = ifStateReturnOrElse(
            SetOriginState::class.java,
            { castState ->
                getSetOnMapPickupDrawable(
                    castState
                )
            }, R.drawable.ic_set_on_map_dropoff
        )

    /**
     * PICKUP while editing the origin, DROPOFF in SetDestinationState or a subclass, null
     * otherwise.
     */
    val activeAddressType: AddressType?
        get() {
            if (currentState is EditOriginAddressState) {
                return AddressType.PICKUP
            } else if (currentState is SetDestinationState) {
                return AddressType.DROPOFF
            }
            return null
        }

    /**
     * Visible when voice-over is off and either the sheet is expanded or, in SetDestinationState,
     * the sheet is not collapsed.
     */
    val voiceOverVisibility: Int
        get() {
            return if (!AccessibilityUtils.isVoiceOverEnabled()
                && (isBottomSheetExpanded()
                        || (currentState is SetDestinationState
                        && !isBottomSheetCollapsed()))
            ) View.VISIBLE else View.GONE
        }

    /**
     * Checked in this order: the edit-origin list, the edit-destination list, the trimmed
     * SetDestinationState list, then an empty list. The fallbacks are plain argument values, so
     * all three lookups run on each read, even when an earlier one matches.
     */
    val addressSuggestions: List<SerializableSuggestion>
        get() {
            return ifStateReturnOrElse(
                EditOriginAddressState::class.java,
                { castState ->
                    (castState.payload as EditIdleAddressStatePayload).originAddressesSuggestions
                },
                ifStateReturnOrElse(
                    EditDestinationAddressState::class.java,
                    { castState ->
                        (castState.payload as EditIdleAddressStatePayload).destinationAddressesSuggestions
                    },
                    ifStateReturnOrElse(
                        SetDestinationState::class.java,
                        { castState ->
                            limitDestinationSuggestions(
                                this,
                                castState
                            )
                        },
                        emptyList<SerializableSuggestion>()
                    )
                )
            )
        }

    /**
     * Warning title of the account's email verification state, taken from the current account
     * data; null when that data is missing or outside idle states.
     */
    val emailWarningTitle: String?
        get() = ifStateReturnOrElse(
            IdleState::class.java,
            { castState -> getEmailWarningTitleOfAccount(this, castState) },
            null
        )

    /**
     * Shown only for an unverified email while the sheet is collapsed, as
     * readEmailVerificationVisibility decides.
     */
    val emailVerificationVisibility: Int
        get() = ifStateReturnOrElse(
            IdleState::class.java,
            { castState -> readEmailVerificationVisibility(this, castState) },
            View.GONE
        )

    val readDescribeDestinationVisibility: Int
        get() = ifStateReturnOrElse(
            IdleState::class.java,
            { castState -> castState.describeDestinationAddressVisibility },
            View.GONE
        )

    val describeOriginAddressVisibility: Int
        get() {
            val visibility: Int? = ifStateReturnOrElse(
                IdleState::class.java,
                { castState -> castState.describeOriginAddressVisibility },
                View.GONE
            )
            LOGGER.debug("getDescribeOriginAddressVisibility " + (visibility != null && visibility == View.VISIBLE))

            return visibility!!
        }

    fun isPoiEnabled(): Boolean {
        return poiEnabled
    }

    /**
     * The origin's default address when it is non-empty; otherwise the localized current-location
     * prompt, which is also used outside idle states.
     */
    val originAddressText: String
        get() {
            val fallbackText: String = ViaRiderApplication.getInstance().getLocalizedResources()
                .getString(R.string.what_is_your_current_location)
            return ifStateReturnOrElse(
                IdleState::class.java,
                { castState ->
                    ObjectUtils.resolveOrElse(
                        Supplier { resolveOriginFallbackText(this, castState, fallbackText) },
                        fallbackText
                    ) ?: fallbackText
                },
                fallbackText
            )
        }

    /**
     * Same resolution as originAddressText for the destination, with the where-to-go prompt as the
     * fallback.
     */
    val destinationAddressText: String
        get() {
            val fallbackText: String = ViaRiderApplication.getInstance().getLocalizedResources()
                .getString(R.string.where_would_you_like_to_go)
            val destinationText: String = ifStateReturnOrElse(
                IdleState::class.java,
                { castState ->
                    ObjectUtils.resolveOrElse(
                        Supplier { resolveDestinationFallbackText(this, castState, fallbackText) },
                        fallbackText
                    ) ?: fallbackText
                },
                fallbackText
            )
            LOGGER.debug("getDestinationAddressText() $destinationText")
            return destinationText
        }

    /**
     * Outside idle states the tap-to-look text is used; inside them, resolveDestinationAddressText
     * chooses by zone.
     */
    val readOnlyDestinationAddressText: String
        get() {
            val resolvedDropOff: String =
                ifStateReturnOrElse(
                    IdleState::class.java,
                    { castState ->
                        resolveDestinationAddressText(
                            this,
                            castState
                        )
                    }, ViaRiderApplication.getInstance().getLocalizedResources()
                        .getString(R.string.tap_to_look_for_an_address)
                )
            LOGGER.debug("getReadOnlyDestinationAddressText() $resolvedDropOff")

            return resolvedDropOff
        }

    /**
     * IdleStateInterface states decide the read-only origin visibility; other states hide it.
     */
    val readOnlyOriginAddressVisibility: Int
        get() {
            val originVisibility: Int? = ifInterfaceReturnOrElse(
                IdleStateInterface::class.java,
                { isi -> isi.readOnlyOriginAddressVisibility },
                View.GONE
            )
            LOGGER.debug("getReadOnlyOriginAddressVisibility ${originVisibility != null && originVisibility == View.VISIBLE}")

            return originVisibility!!
        }

    /**
     * True outside states that implement RefreshEmailVerificationStateInterface; inside them,
     * isEmailRefreshAvailable decides.
     */
    val isEmailRefreshEnabled: Boolean
        get() {
            return ifInterfaceReturnOrElse(
                RefreshEmailVerificationStateInterface::class.java,
                { revsi -> isEmailRefreshAvailable(revsi) },
                true
            )
        }

    val destinationAddressVisibility: Int
        get() = ifInterfaceReturnOrElse(
            IdleStateInterface::class.java,
            { isi -> isi.destinationAddressVisibility }, View.GONE
        )

    val originAddressVisibility: Int
        get() {
            val visibility: Int? = ifInterfaceReturnOrElse(
                IdleStateInterface::class.java,
                { isi -> isi.originAddressVisibility },
                View.GONE
            )
            LOGGER.debug("getOriginAddressVisibility " + (visibility != null && visibility == View.VISIBLE))
            return visibility!!
        }

    val originInputAddressVisibility: Int
        get() {
            val visibility: Int? = ifInterfaceReturnOrElse(
                EditIdleAddressStateInterface::class.java,
                { editState -> editState.originInputAddressVisibility },
                View.GONE
            )
            LOGGER.debug("getOriginInputAddressVisibility " + (visibility != null && visibility == View.VISIBLE))
            return visibility!!
        }

    val destinationInputAddressVisibility: Int
        get() = ifInterfaceReturnOrElse(
            EditIdleAddressStateInterface::class.java,
            { editState -> editState.destinationInputAddressVisibility },
            View.GONE
        )

    /**
     * Boolean forms of the input visibilities; hasOriginInput and hasDestinationInput give the
     * same answers through the visibility getters.
     */
    fun isOriginInputAddressVisible(): Boolean {
        val visibility: Int? = ifInterfaceReturnOrElse(
            EditIdleAddressStateInterface::class.java,
            { editState -> editState.originInputAddressVisibility },
            View.GONE
        )
        return visibility != null && visibility == View.VISIBLE
    }

    fun isDestinationInputAddressVisible(): Boolean {
        val visibility: Int? = ifInterfaceReturnOrElse(
            EditIdleAddressStateInterface::class.java,
            { editState -> editState.destinationInputAddressVisibility },
            View.GONE
        )
        return visibility != null && visibility == View.VISIBLE
    }

    fun hasOriginInput(): Boolean {
        return originInputAddressVisibility == View.VISIBLE
    }

    fun hasDestinationInput(): Boolean {
        return destinationInputAddressVisibility == View.VISIBLE
    }

    /**
     * Empty outside edit states. It reads the same payload field that the autocomplete branch of
     * onStateChanged searches with.
     */
    val originInputText: String
        get() = ifInterfaceReturnOrElse(
            EditIdleAddressStateInterface::class.java,
            { editState -> getOriginInputTextOfInterface(editState) },
            ""
        )

    val destinationInputText: String
        get() = ifInterfaceReturnOrElse(
            EditIdleAddressStateInterface::class.java,
            { editState -> getDestinationInputTextOfInterface(editState) },
            ""
        )

    /**
     * readSetPickupTitleText picks the in-zone or out-of-zone title; null outside idle states.
     */
    val setPickupTitle: String?
        get() = ifStateReturnOrElse(
            IdleState::class.java,
            { readSetPickupTitleText(this) },
            null
        )

    /**
     * Joins the localized title and the button role with a comma and a space, so title T and role
     * R give "T, R".
     */
    val setDropoffLocationTalkback: String
        get() {
            val title: String = ViaRiderApplication.getInstance().getLocalizedResources()
                .getString(R.string.set_dropoff_location_title)
            val role: String = ViaRiderApplication.getInstance().getLocalizedResources()
                .getString(R.string.talkback_role_button)
            return "$title, $role"
        }

    val roleButtonTalkback: String
        get() = ViaRiderApplication.getInstance().getLocalizedResources()
            .getString(R.string.talkback_role_button)

    fun hideKeyboard(view: View?) {
        if (view != null) {
            KeyboardUtils.hideKeyboard(view.context, view)
        }
    }

    /**
     * The expanded or collapsed flag is stored only while the addresses view is animated visible;
     * other sheet states, such as dragging, change nothing there. For every state, the selected
     * index is reset to -1 and the accessibility helper is told.
     */
    fun onBottomSheetStateChanged(state: Int) {
        if (state == BottomSheetBehavior.STATE_EXPANDED && animatedVisibilityLiveData.value == AnimatedVisibility.ANIMATE_VISIBLE) {
            extraPassengersRepository.setBottomSheetExpanded(true)
        }
        if (state == BottomSheetBehavior.STATE_COLLAPSED && animatedVisibilityLiveData.value == AnimatedVisibility.ANIMATE_VISIBLE) {
            extraPassengersRepository.setBottomSheetExpanded(false)
        }
        SelectionUseCase.setSelectedIndex(-1)
        accessibilityHelper.onBottomSheetStateChanged(state)
    }

    /**
     * The current state is saved under a key before the clear event. When the emptied text then
     * reaches handleAddressInputText, that method finds this key and does not dispatch a second
     * clear event.
     */
    fun onClearDestinationInputClicked(view: View?) {
        getStateMachine().savePreviousState(
            "via.rider.viewmodel.AddressesViewModel.CLICK_CLEAR_DESTINATION_ADDRESS_INPUT_SAVED_STATE_KEY",
            currentState
        )
        getStateMachine().dispatch(Event.Builder(ClickClearDestinationAddressInputEvent::class.java).setPayload(""))
    }

    /**
     * Origin counterpart, with its own key, which handleAddressInputText looks up for PICKUP.
     */
    fun onClearOriginInputClicked(view: View?) {
        getStateMachine().savePreviousState(
            "via.rider.viewmodel.AddressesViewModel.CLICK_CLEAR_ORIGIN_ADDRESS_INPUT_SAVED_STATE_KEY",
            currentState
        )
        getStateMachine().dispatch(Event.Builder(ClickClearOriginAddressInputEvent::class.java).setPayload(""))
    }

    fun onRefreshEmailVerificationClicked(view: View?) {
        dispatchEventWithoutPayload(ClickRefreshEmailVerificationEvent::class.java)
    }

    /** The attention card's message: the email warning of the account, if any. */
    fun getAttentionText(): String? = emailWarningTitle

    /** The attention card's action refreshes the email verification. */
    fun isAttentionActionEnabled(): Boolean = isEmailRefreshEnabled

    /**
     * Thin aliases for binding; each returns the matching property or check unchanged.
     */
    fun getAddPassengerDescription(): String = addPassengerTalkback

    fun getRemovePassengerDescription(): String = removePassengerTalkback

    fun getPassengerCountText(): String = passengersCountText

    /** The passenger counter is shown where the passenger count is. */
    fun getRightContainerVisibility(): Int = getPassengerCountVisibility()

    fun isAddPassengerEnabled(): Boolean = canAddPassenger()

    fun isRemovePassengerEnabled(): Boolean = canRemovePassenger()

    fun getPoiSearchResults(): LiveData<PagedResult<List<POISearchModel>>?> {
        return poiResultsLiveData
    }

    /**
     * Within SetOriginState the plus-one control shows only out of zone; any other state hides it.
     */
    fun getPlusOneVisibility(): Int {
        return ifStateReturnOrElse(
            SetOriginState::class.java,
            { castState ->
                getPlusOneVisibilityOf(
                    this,
                    castState
                )
            }, View.GONE
        )
    }

    /**
     * Same rule as getPlusOneVisibility, through readSetOriginBarVisibility.
     */
    fun getPassengerCountVisibility(): Int {
        return ifStateReturnOrElse(
            SetOriginState::class.java,
            { castState ->
                readSetOriginBarVisibility(
                    this,
                    castState
                )
            }, View.GONE
        )
    }

    /**
     * Inside SetOriginState, getPickupTitleRes picks the hint. Elsewhere the out-of-zone hint is
     * used when out of zone with the sheet not expanded, and the where-to-go hint otherwise; this
     * fallback is computed on every read.
     */
    val originHintText: String
        get() {
            val textResId: Int? = ifStateReturnOrElse(
                SetOriginState::class.java,
                { castState ->
                    getPickupTitleRes(
                        this,
                        castState
                    )
                },
                if (!isInZone() && !isBottomSheetExpanded()) R.string.your_current_location_is_ooz else R.string.where_would_you_like_to_go
            )
            val resources: Resources = ViaRiderApplication.getInstance().getLocalizedResources()

            return resources.getString(textResId!!)
        }

    /**
     * && binds tighter than ||, so the button hides in any one of these cases: an edit-origin
     * state with the setting on, an expanded sheet, a SetDestinationState, or an out-of-zone
     * rider.
     */
    val originConfirmButtonVisibility: Int
        get() {
            val destinationCurrentState = currentState as IdleState<*>?
            val isSettingEnabled = isSettingEnabled()
            val originConfirmButtonVisibility =
                if (isSettingEnabled && destinationCurrentState is EditOriginAddressState || isBottomSheetExpanded() || destinationCurrentState is SetDestinationState || !isInZone()) View.GONE else View.VISIBLE

            LOGGER.debug("geOriginConfirmButtonVisibility: " + (originConfirmButtonVisibility == View.VISIBLE))

            return originConfirmButtonVisibility
        }

    /**
     * Reads the POI setting again through the repositories container each time; false outside idle
     * states.
     */
    fun isSettingEnabled(): Boolean {
        return ifStateReturnOrElse(IdleState::class.java, {
            isSettingEnabledOfState(
                this
            )
        }, false)
    }

    /**
     * True outside idle states; inside them, the payload's isInZone flag decides.
     */
    fun isInZone(): Boolean {
        return ifStateReturnOrElse(
            IdleState::class.java,
            { castState -> readIsInZone(castState) },
            true
        )
    }

    /**
     * Hidden only when the sheet is collapsed and the state is not an edit state.
     */
    val expandedViewsVisibility: Int
        get() = if (isBottomSheetCollapsed() && currentState !is EditIdleAddressStateInterface) View.GONE else View.VISIBLE

    /**
     * Visible only with a collapsed sheet while plus-one types load in the background.
     */
    val plusOneTypesLoadingVisibility: Int
        get() = ifStateReturnOrElse(
            IdleState::class.java,
            {
                if (isBottomSheetCollapsed() &&
                    (currentState as IdleState<*>?)?.payload?.isPlusOneTypesLoadingInTheBackground == true
                ) View.VISIBLE else View.GONE
            },
            View.GONE
        )

    /**
     * Exact class comparison, so subclasses of SetDestinationState do not count, unlike
     * isSetOriginState, which uses is.
     */
    val isSetDestinationState: Boolean
        get() = SetDestinationState::class.java == currentState.javaClass

    val isSetOriginState: Boolean
        get() = currentState is SetOriginState

    val isOriginAutoCompleteInProgress: Boolean
        get() = ifStateReturnOrElse(
            RequestingOriginAddressAutoCompleteState::class.java,
            { castState ->
                isOriginAutoCompleteRequested(
                    castState
                )
            }, true
        )

    /**
     * 0 outside idle states or when the payload has no plus-one count.
     */
    @IntRange(from = 0L)
    fun getPlusOneTypesCount(): Int {
        return ifStateReturnOrElse(
            IdleState::class.java,
            { castState ->
                getPlusOneCountOrDefault(
                    castState
                )
            }, 0
        )
    }

    val isDestinationAutoCompleteInProgress: Boolean
        get() = ifStateReturnOrElse(
            RequestingDestinationAddressAutoCompleteState::class.java,
            { castState ->
                isDestinationAutoCompleteRequested(
                    castState
                )
            }, true
        )

    /**
     * Both sides are rounded to five decimals first: 32.085341 and 32.085344 both become 32.08534,
     * while 32.085345 rounds up to 32.08535. The rounded points are then compared with ViaLatLng
     * equality; two nulls count as unchanged, and a null against a value counts as changed.
     */
    private fun isLocationChanged(previousLocation: ViaLatLng?, newLocation: ViaLatLng?): Boolean {
        val previousRounded = roundViaLatLng(previousLocation)
        return roundViaLatLng(newLocation) != previousRounded
    }

    /**
     * Writes into a new ViaLatLng, so the caller's object keeps its unrounded values; null stays
     * null.
     */
    private fun roundViaLatLng(latLng: ViaLatLng?): ViaLatLng? {
        var result: ViaLatLng? = null
        if (latLng != null) {
            result = ViaLatLng()
            result.lat = roundToFiveDecimals(latLng.lat)
            result.lng = roundToFiveDecimals(latLng.lng)
        }
        return result
    }

    /**
     * BigDecimal.valueOf starts from the double's shortest decimal form, so HALF_UP turns
     * 34.781235 into 34.78124. Five decimals of a degree is about 1.1 metres of latitude.
     */
    private fun roundToFiveDecimals(lat: Double): Double {
        return BigDecimal.valueOf(lat).setScale(5, RoundingMode.HALF_UP).toDouble()
    }

    /**
     * Outside idle states, a new empty payload is built on every access, so values read from it
     * are defaults and changes made to it are not kept.
     */
    private val idlePayload: IdleStatePayload
        get() = ifStateReturnOrElse(
            IdleState::class.java, { castState -> getIdlePayloadOf(castState) },
            IdleStatePayload(
                CorePayload()
            )
        )

    /**
     * A null entity, or a null or empty defaultAddress, yields the fallback text.
     */
    private fun getAddressTextOrFallback(addressEntity: AddressEntity?, fallbackText: String): String {
        val defaultAddress = addressEntity?.defaultAddress
        return if (!defaultAddress.isNullOrEmpty()) defaultAddress else fallbackText
    }

    /**
     * A null suggestion still dispatches the matching favorite response event with a null payload,
     * so the requesting state is answered in both cases.
     */
    private fun fetchAddressDetailsAndAddToFavorites(suggestion: SerializableSuggestion?, isOrigin: Boolean) {
        if (suggestion != null) {
            // The listener is created and clicked at once with a null view, which starts the
            // favorite flow for this suggestion.
            FavoriteClickListener(suggestion, this, isOrigin).onClick(null)
        } else {
            LOGGER.warning("fetchAddressDetailsAndAddToFavorites suggestion is either empty or does not have place id $suggestion")
            dispatchEventWithPayload(
                if (isOrigin) AddOriginToFavoriteAddressPlaceDetailsResponseEvent::class.java
                else AddDestinationToFavoriteAddressPlaceDetailsResponseEvent::class.java,
                null
            )
        }
    }

    /**
     * On success, AddressPlaceDetailsResponseEvent is dispatched with the resolved suggestion; on
     * error, the error is logged and the same event is dispatched without a payload.
     */
    private fun fetchPlaceDetails(suggestion: SerializableSuggestion?) {
        if (suggestion != null && !suggestion.placeId
                .isNullOrEmpty()
        ) {
            AddressResolver.getPlaceDetails(
                getApplication(),
                suggestion,
                object : AddressResolver.PlaceDetailsListener {
                    override fun onPlaceDetailsReceived(addressSuggestion: SerializableSuggestion) {
                        dispatchEventWithPayload(
                            AddressPlaceDetailsResponseEvent::class.java,
                            addressSuggestion
                        )
                    }

                    override fun onError(throwable: Throwable) {
                        ExceptionHandlerWrapper.getInstance().logException(throwable)
                        dispatchEventWithoutPayload(
                            AddressPlaceDetailsResponseEvent::class.java
                        )
                    }
                })
        }
    }

    /**
     * Reads the field once into a local, so the null check and the call see the same observer.
     */
    private fun notifyCameraAnimation(cameraAnimationParams: CameraAnimationParams) {
        val observer = cameraAnimationObserver
        if (observer != null) {
            observer.onChanged(cameraAnimationParams)
        }
    }

    /**
     * Acts only in the two edit states. Non-empty text is dispatched as an edit event for its
     * field; empty text becomes a clear event unless the clear button already produced one.
     * TextUtils.isEmpty does not treat " " as empty, so whitespace is sent as an edit.
     */
    private fun handleAddressInputText(
        addressType: AddressType,
        inputText: CharSequence,
        start: Int,
        before: Int,
        count: Int
    ) {
        if (ObjectUtils.isInstanceOfAny(
                currentState,
                EditOriginAddressState::class.java, EditDestinationAddressState::class.java
            )
        ) {
            val addressText =
                if (TextUtils.isEmpty(inputText.toString())) "" else inputText.toString()

            when (addressType) {
                // The key must match the one saved in onClearOriginInputClicked. When nothing was
                // saved under it, as when the user deleted the text by typing, the clear event is
                // dispatched here.
                AddressType.PICKUP -> if (TextUtils.isEmpty(addressText)) {
                    // the clear button already dispatched the clear event and saved the state
                    val savedPreviousStateByKey =
                        TripStateMachine.getInstance()
                            .popSavedPreviousStateByKey(
                                "via.rider.viewmodel.AddressesViewModel.CLICK_CLEAR_ORIGIN_ADDRESS_INPUT_SAVED_STATE_KEY"
                            )
                    if (savedPreviousStateByKey == null) {
                        getStateMachine().dispatch(Event.Builder(ClickClearOriginAddressInputEvent::class.java))
                    }
                } else {
                    getStateMachine().dispatch(
                        Event.Builder(OriginAddressInputEditedEvent::class.java).setPayload(
                            addressText
                        )
                    )
                }

                // Destination counterpart, paired with onClearDestinationInputClicked.
                AddressType.DROPOFF -> if (TextUtils.isEmpty(addressText)) {
                    // the clear button already dispatched the clear event and saved the state
                    val savedPreviousStateByKey =
                        TripStateMachine.getInstance()
                            .popSavedPreviousStateByKey(
                                "via.rider.viewmodel.AddressesViewModel.CLICK_CLEAR_DESTINATION_ADDRESS_INPUT_SAVED_STATE_KEY"
                            )
                    if (savedPreviousStateByKey == null) {
                        getStateMachine().dispatch(Event.Builder(ClickClearDestinationAddressInputEvent::class.java))
                    }
                } else {
                    getStateMachine().dispatch(
                        Event.Builder(DestinationAddressInputEditedEvent::class.java)
                            .setPayload(addressText)
                    )
                }

                else -> {}
            }
        }
    }

    /**
     * Debounced combined search. Address geocoding and the POI search run in parallel, and only
     * when both succeed is the POI page emitted and the suggestions dispatched.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    private fun fetchAddressSuggestions(
        query: String,
        addressType: AddressType,
        isPreDefinedSuggestedPois: Boolean = false
    ) {
        // Cancelling the previous job first means that typing "ab" and then "abc" within 400 ms
        // ends the "ab" search during its delay, so only "abc" is searched.
        addressSuggestionsJob?.cancel()
        addressSuggestionsJob = viewModelScope.launch {
            delay(400L)

            // The device location, which may be null, biases both searches and is kept in the
            // PagedResult for later pages.
            val userLocation = awaitLocation()

            // Both requests are started in viewModelScope rather than as children of this job, so
            // cancelling addressSuggestionsJob ends the wait at awaitAll but not the two requests.
            val googleResult =
                viewModelScope.async { geocodeAddresses(query, addressType, userLocation) }
            val allPoiTypes = poiRepository.getPoiTypes()
            val poiResult =
                viewModelScope.async { getPagedPoiSuggestions(query, allPoiTypes, userLocation) }

            try {
                awaitAll(googleResult, poiResult)
            } catch (e: Exception) {
                // Cancellation is rethrown, so a newer search can replace this one. Any other
                // failure is logged and nothing is published, which leaves the previous
                // suggestions in place.
                if (e is CancellationException) throw e
                ExceptionHandlerWrapper.getInstance().logException(e)
                return@launch
            }
            // awaitAll returned normally, so both results are complete and getCompleted does not
            // throw.
            val addresses = googleResult.getCompleted()
            val pagedResult = poiResult.getCompleted()

            // Replacing the flow with page 0 resets the stop check in loadNextPoiPage.
            poiResultsFlow.emit(pagedResult)
            if (isPreDefinedSuggestedPois) {
                predefinedSuggestedPoisRepository.setPredefinedSuggestedPois(pagedResult?.result ?: emptyList())
            }
            publishAddressSuggestions(query, addresses, pagedResult, addressType)
        }
    }

    /**
     * Wraps the callback-based AddressResolver.findAddresses in a suspend call;
     * AddressListCallback receives the continuation and completes it with the addresses.
     */
    internal suspend fun geocodeAddresses(
        query: String,
        addressType: AddressType?,
        userLocation: ViaLatLng?
    ): ArrayList<Address> {
        return suspendCancellableCoroutine { continuation ->
            AddressResolver.findAddresses(
                getApplication(),
                query,
                getRepositoriesContainer().cityRepository.getCityInfo(),
                AddressListCallback(continuation),
                addressType,
                googleApiClient,
                userLocation
            )
        }
    }

    /**
     * Same callback-to-suspend bridge for the device location, through LocationResultCallback.
     */
    private suspend fun awaitLocation(): ViaLatLng? {
        return suspendCancellableCoroutine { continuation ->
            LocationProvider.getInstance().requestLocation(LocationResultCallback(continuation))
        }
    }

    private fun publishAddressSuggestions(
        query: String,
        addresses: ArrayList<Address>,
        pois: PagedResult<List<POISearchModel>>?,
        addressType: AddressType
    ) {
        // Null POI results are published as an empty list with page 0 of 0.
        val items = pois?.result ?: emptyList()
        val pageNum = pois?.page ?: 0
        val pageTotal = pois?.totalPages ?: 0
        val payload = AddressSuggestionResponseEventPayload(
            query,
            addresses,
            items,
            pageNum,
            pageTotal,
            addressType
        )
        when (addressType) {
            AddressType.PICKUP -> {
                val inputText =
                    ((currentState as IdleState<*>?)?.payload as? EditIdleAddressStatePayload)?.originAddressInputText
                // Stale results are dropped: a search for "ab" that finishes after the user typed
                // "abc" does not match and is not dispatched. A missing input text counts as
                // empty, so an empty query matches it.
                if ((inputText ?: "") == query) {
                    dispatchEventWithPayload(OriginAddressSuggestionsResponseEvent::class.java, payload)
                }
            }

            AddressType.DROPOFF -> {
                val inputText =
                    ((currentState as IdleState<*>?)?.payload as? EditIdleAddressStatePayload)?.destinationAddressInputText
                // Same staleness check against the destination input.
                if ((inputText ?: "") == query) {
                    dispatchEventWithPayload(DestinationAddressSuggestionsResponseEvent::class.java, payload)
                }
            }

            else -> {}
        }
    }

    companion object {
        private val LOGGER: ViaLogger = ViaLogger.getLogger(AddressesViewModel::class.java)

        /**
         * These accessors cast the state payload to EditIdleAddressStatePayload, so callers pass
         * edit states only, as the ifInterfaceReturnOrElse guards do.
         */
        private fun getDestinationInputTextOfInterface(castStateInterface: EditIdleAddressStateInterface): String? {
            val destinationAddressStatePayload: EditIdleAddressStatePayload =
                castStateInterface.statePayload as EditIdleAddressStatePayload
            return destinationAddressStatePayload.destinationAddressInputText
        }

        private fun getOriginInputTextOfInterface(castStateInterface: EditIdleAddressStateInterface): String? {
            val originAddressStatePayload: EditIdleAddressStatePayload =
                castStateInterface.statePayload as EditIdleAddressStatePayload
            return originAddressStatePayload.originAddressInputText
        }

        /**
         * Casts currentState to IdleState; getPoiEntityForSelection calls it through
         * resolveOrNull.
         */
        private fun getOriginPoiEntityOfState(vm: AddressesViewModel): PoiEntity? {
            return (vm.currentState as IdleState<*>)
                .statePayload.originPoiEntity
        }

        private fun getDestinationPoiEntityOfState(vm: AddressesViewModel): PoiEntity? {
            return (vm.currentState as IdleState<*>)
                .statePayload.destinationPoiEntity
        }

        /**
         * Visible only when the rider is out of zone.
         */
        private fun getPlusOneVisibilityOf(
            vm: AddressesViewModel,
            setOriginStateView: SetOriginState<*>
        ): Int {
            return if (vm.isInZone()) View.GONE else View.VISIBLE
        }

        private fun readSetOriginBarVisibility(
            addressesViewModel: AddressesViewModel,
            setOriginStateView: SetOriginState<*>
        ): Int {
            return if (addressesViewModel.isInZone()) View.GONE else View.VISIBLE
        }

        /**
         * Both resolvers pass the matching address entity to getAddressTextOrFallback.
         */
        private fun resolveOriginFallbackText(
            addressesViewModel: AddressesViewModel,
            castState: IdleState<*>,
            fallbackText: String
        ): String {
            val payload = castState.payload
            return addressesViewModel.getAddressTextOrFallback(payload.originAddress, fallbackText)
        }

        private fun resolveDestinationFallbackText(
            addressesViewModel: AddressesViewModel,
            castState: IdleState<*>,
            fallbackText: String
        ): String {
            val payload = castState.payload
            return addressesViewModel.getAddressTextOrFallback(payload.destinationAddress, fallbackText)
        }

        /**
         * The map-center, zoom and origin readers all go through idlePayload, so outside idle
         * states they read the empty default payload.
         */
        private fun getCurrentMapViaLatLng(vm: AddressesViewModel): ViaLatLng? {
            return vm.idlePayload.currentMapLocation
        }

        private fun getCurrentZoomLevel(vm: AddressesViewModel): Float? {
            return vm.idlePayload.cameraZoomLevel
        }

        private fun isOriginAutoCompleteRequested(
            castState: RequestingOriginAddressAutoCompleteState
        ): Boolean {
            return false
        }

        private fun isDestinationAutoCompleteRequested(
            castState: RequestingDestinationAddressAutoCompleteState
        ): Boolean {
            return false
        }

        private fun getOriginViaLatLngOfVm(vm: AddressesViewModel): ViaLatLng? {
            return vm.idlePayload.originLatLng
        }

        private fun getAddToFavoriteSuggestion(
            castStateInterface: EditIdleAddressStateInterface
        ): SerializableSuggestion? {
            return (castStateInterface.statePayload as EditIdleAddressStatePayload)
                .addToFavoriteSuggestion
        }

        private fun getSelectedDestinationSuggestion(
            castStateInterface: EditIdleAddressStateInterface
        ): SerializableSuggestion? {
            return (castStateInterface.statePayload as EditIdleAddressStatePayload)
                .selectedDestinationSuggestion
        }

        private fun getSelectedOriginSuggestion(
            castStateInterface: EditIdleAddressStateInterface
        ): SerializableSuggestion? {
            return (castStateInterface.statePayload as EditIdleAddressStatePayload)
                .selectedOriginSuggestion
        }

        /**
         * Visible only when the account's email state is NOT_VERIFIED and the sheet is collapsed;
         * missing account data hides it.
         */
        private fun readEmailVerificationVisibility(
            extracted: AddressesViewModel,
            castState: IdleState<*>
        ): Int {
            val accountPayload: GetAccountResponse? = extracted.accountDataManager.data.value

            val state = accountPayload?.riderAccount?.emailVerificationState?.state

            return if ((VerificationState.NOT_VERIFIED == state) && (extracted.isBottomSheetCollapsed()))
                View.VISIBLE
            else
                View.GONE
        }

        private fun isEmailRefreshAvailable(revsi: RefreshEmailVerificationStateInterface): Boolean {
            return false
        }

        private fun getEmailWarningTitleOfAccount(
            extracted: AddressesViewModel,
            castState: IdleState<*>
        ): String? {
            val accountPayload: GetAccountResponse? = extracted.accountDataManager.data.value

            return accountPayload?.riderAccount?.emailVerificationState?.warningTitle
        }

        /**
         * Asks the container's settings manager each time, unlike the poiEnabled snapshot.
         */
        private fun isSettingEnabledOfState(vm: AddressesViewModel): Boolean {
            return vm.getRepositoriesContainer().settingsManager.isPoiEnabled()
        }

        /**
         * Builds a Google LatLng from the origin of the current payload; callers wrap it in
         * resolveOrNull.
         */
        private fun getOriginGoogleLatLngOfVm(vm: AddressesViewModel): LatLng {
            return LatLng(
                vm.idlePayload.originLatLng.lat,
                vm.idlePayload.originLatLng.lng
            )
        }

        /**
         * The state-based readers cast the payload to IdleStatePayload and use googleStyleLatLng
         * to get the Google maps type.
         */
        private fun getOriginGoogleLatLngOfState(newState: State<*>): LatLng? {
            val idlePayload = newState.payload as IdleStatePayload
            return idlePayload.originLatLng.googleStyleLatLng
        }

        private fun getOriginGoogleLatLngOfPayload(idlePayload: IdleStatePayload): LatLng? {
            return idlePayload.originLatLng.googleStyleLatLng
        }

        /**
         * Null when the state's payload has no core payload, which isLocationChanged treats as a
         * change against any non-null new location.
         */
        private fun getDestinationLatLngOfState(previousState: State<*>): ViaLatLng? {
            val statePayload = previousState.statePayload
            return if (statePayload is IPayloadWithCore) {
                statePayload.corePayload.destinationLatLng
            } else null
        }

        private fun getPayloadCameraZoom(idlePayload: IdleStatePayload): Float? {
            return idlePayload.cameraZoomLevel
        }

        private fun getStateCameraZoom(newState: State<*>): Float? {
            val idlePayload = newState.payload as IdleStatePayload
            return idlePayload.cameraZoomLevel
        }

        private fun getDestinationGoogleLatLng(newState: State<*>): LatLng? {
            val idlePayload = newState.payload as IdleStatePayload
            return idlePayload.destinationLatLng.googleStyleLatLng
        }

        private fun getIdlePayloadOf(castState: IdleState<*>): IdleStatePayload {
            return castState.payload
        }

        private fun getOriginLatLngOfState(previousState: State<*>): ViaLatLng? {
            val statePayload = previousState.statePayload
            return if (statePayload is IPayloadWithCore) {
                statePayload.corePayload.originLatLng
            } else null
        }

        /**
         * Collapsed with a non-empty list: headers are dropped and at most 3 entries are kept, so
         * [favorite header, A, B, history header, C, D] becomes [A, B, C]. When the sheet is not
         * collapsed, or the list is empty, the payload list is returned unchanged.
         */
        private fun limitDestinationSuggestions(
            viewModel: AddressesViewModel,
            castState: SetDestinationState<*>
        ): List<SerializableSuggestion> {
            val addressesSuggestions: List<SerializableSuggestion> = castState.payload
                .destinationAddressesSuggestions

            if (viewModel.isBottomSheetCollapsed()) { // display only non-header suggestions
                // and limit their number
                val limitedDestinationSuggestions: MutableList<SerializableSuggestion> =
                    ArrayList()
                if (!ListUtils.isEmpty(addressesSuggestions)) {
                    for (s in addressesSuggestions) {
                        val drawerSuggestionType = s.suggestionType

                        if (!Arrays.asList(
                                SuggestionType.SUGGESTION_TYPE_HEADER_FAVORITE,
                                SuggestionType.SUGGESTION_TYPE_HEADER_HISTORY,
                                SuggestionType.SUGGESTION_TYPE_HEADER_SUGGESTION
                            )
                                .contains(drawerSuggestionType)
                        ) {
                            limitedDestinationSuggestions.add(s)
                        }
                        // Checked after each element, so the loop ends as soon as the third entry
                        // is added.
                        if (limitedDestinationSuggestions.size >= 3) {
                            break
                        }
                    }
                    return limitedDestinationSuggestions
                }
            }

            // otherwise, display all suggestions
            return addressesSuggestions
        }

        /**
         * In zone: the current-location title. Out of zone: the pickup search title when the sheet
         * is expanded, and the out-of-zone title otherwise.
         */
        private fun getPickupTitleRes(viewModel: AddressesViewModel, view: SetOriginState<*>): Int {
            return if (viewModel.isInZone()) R.string.what_is_your_current_location
            else if (viewModel.isBottomSheetExpanded()) R.string.search_for_a_pickup_location
            else R.string.your_current_location_is_ooz
        }

        private fun readIsInZone(state: IdleState<*>): Boolean? {
            return state.payload.isInZone
        }

        /**
         * resolveOrElse supplies 0 when nothing resolves, and ?: covers a null coming back.
         */
        private fun getPlusOneCountOrDefault(state: IdleState<*>): Int {
            return ObjectUtils.resolveOrElse(
                Supplier {
                    readPlusOneCountOfPayload(
                        state
                    )
                },
                0
            ) ?: 0
        }

        private fun readPlusOneCountOfPayload(state: IdleState<*>): Int? {
            return state.payload.plusOneTypesItemsCount
        }

        /**
         * Same pattern, with 1 as the default passenger count.
         */
        private fun getPassengersCountOrDefault(castState: IdleState<*>): Int {
            return ObjectUtils.resolveOrElse(
                Supplier { readPassengersCountOfPayload(castState) },
                1
            ) ?: 1
        }

        private fun readPassengersCountOfPayload(castState: IdleState<*>): Int? {
            return castState.payload.passengersCount
        }

        /**
         * The set-pickup title, switched to its out-of-zone wording when isInZone is false.
         */
        private fun readSetPickupTitleText(
            addressesViewModel: AddressesViewModel
        ): String {
            return if (addressesViewModel.isInZone()) ViaRiderApplication.getInstance().getLocalizedResources()
                .getString(R.string.set_pickup_location_title)
            else ViaRiderApplication.getInstance().getLocalizedResources()
                .getString(R.string.set_pickup_location_title_ooz)
        }

        private fun getSetOnMapPickupDrawable(view: SetOriginState<*>): Int {
            return R.drawable.ic_set_on_map_pickup
        }

        /**
         * In zone: the destination's default address, or the where-to text when none resolves. Out
         * of zone: the pickup search prompt is shown in the destination field instead.
         */
        private fun resolveDestinationAddressText(
            addressesViewModel: AddressesViewModel,
            castState: IdleState<*>
        ): String {
            return if (addressesViewModel.isInZone()) ObjectUtils.resolveOrElse(
                Supplier {
                    getDestinationDefaultAddress(
                        castState
                    )
                },
                ViaRiderApplication.getInstance().getLocalizedResources()
                    .getString(R.string.where_to)
            ) ?: ViaRiderApplication.getInstance().getLocalizedResources()
                .getString(R.string.where_to)
            else ViaRiderApplication.getInstance().getLocalizedResources()
                .getString(R.string.tap_to_search_for_a_pickup_address)
        }

        private fun getDestinationDefaultAddress(castState: IdleState<*>): String? {
            return castState.payload.destinationAddress.defaultAddress
        }
    }
}
