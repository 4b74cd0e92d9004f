package via.rider.features.service_area.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.google.android.gms.maps.model.LatLng
import io.reactivex.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.onEach
import ridewithvia.RMVOnDemand.R
import via.rider.RiderConsts
import via.rider.components.components.AddressBottomView
import via.rider.features.common.drawer.DrawerRouter
import via.rider.features.common.drawer.di.DrawerRouterProvider
import via.rider.features.service_area.mapper.ServiceAreaMapper
import via.rider.features.service_area.model.ServiceAreaModel
import via.rider.features.service_area.model.ServicePolygon
import via.rider.features.service_area.module.PolygonsModule
import via.rider.features.service_area.module.ServiceAreaEntryPoint
import via.rider.features.service_area.repo.manual_selection.ManualSelectionWhitelistsRepository
import via.rider.features.service_area.usecase.IsLocationInPermittedZone
import via.rider.features.service_area.usecase.MoveCameraAfterPointSetUseCase
import via.rider.features.service_area.usecase.UpdatePolygonBlockerByOriginLocationUseCase
import via.rider.features.subservices.module.SubServiceEntryPoint
import via.rider.features.trip_details.ui.TripDetailsDrawerScreen
import via.rider.frontend.entity.location.LocationEntity
import via.rider.frontend.entity.location.ManualSelectionWhitelistType
import via.rider.frontend.error.AuthError
import via.rider.frontend.response.ManualSelectionWhitelistsResponse
import via.rider.infra.logging.ViaLogger
import via.rider.interfaces.IPayloadWithCore
import via.rider.interfaces.PaymentViewPayloadProvider
import via.rider.statemachine.TripStateMachine
import via.rider.statemachine.events.AuthErrorEvent
import via.rider.statemachine.events.idle.CameraInZoneChangedEvent
import via.rider.statemachine.events.idle.ClickManualSelectionDestinationListDialogCloseButtonEvent
import via.rider.statemachine.events.idle.ClickManualSelectionOriginListDialogCloseButtonEvent
import via.rider.statemachine.events.idle.ManualSelectionDestinationResponseEvent
import via.rider.statemachine.events.idle.ManualSelectionOriginResponseEvent
import via.rider.statemachine.events.idle.UpdatedPermittedAreasAfterClickToEditOriginAddressEvent
import via.rider.statemachine.events.idle.UpdatedPermittedAreasAfterSelectedOriginAddressSuggestionEvent
import via.rider.statemachine.events.idle.UpdatedPermittedAreasInEditOriginAddressEvent
import via.rider.statemachine.payload.IdleStatePayload
import via.rider.statemachine.payload.InZone
import via.rider.statemachine.payload.InZoneStatus
import via.rider.statemachine.payload.OutOfPermitted
import via.rider.statemachine.payload.OutOfZone
import via.rider.statemachine.payload.PaymentViewPayload
import via.rider.statemachine.states.AuthErrorState
import via.rider.statemachine.states.BaseRiderTripState
import via.rider.statemachine.states.idle.IdleState
import via.rider.statemachine.states.idle.ManualSelectionInactiveDestinationState
import via.rider.statemachine.states.idle.ManualSelectionInactiveOriginState
import via.rider.statemachine.states.idle.RequestingManualSelectionDestinationPolygonState
import via.rider.statemachine.states.idle.RequestingManualSelectionOriginPolygonState
import via.rider.statemachine.states.idle.SetDestinationMovingToSuggestionLocationState
import via.rider.statemachine.states.idle.SetDestinationState
import via.rider.statemachine.states.idle.SetOnMapDestinationMovingToSuggestionLocationState
import via.rider.statemachine.states.idle.SetOriginState
import via.rider.statemachine.states.idle.ShowManualSelectionDestinationState
import via.rider.statemachine.states.idle.ShowManualSelectionOriginState
import via.rider.statemachine.states.idle.map.DestinationMapReadyAndMovingState
import via.rider.statemachine.states.idle.map.OriginMapReadyAndMovingState
import via.rider.statemachine.states.idle.map.SetDestinationMapMovingState
import via.rider.statemachine.states.idle.map.SetDestinationMovingToCurrentLocationState
import via.rider.statemachine.states.idle.map.SetDestinationMovingToOriginCurrentLocationState
import via.rider.statemachine.states.idle.map.SetOriginMapMovingState
import via.rider.statemachine.states.idle.map.SetOriginMovingToCurrentLocationState
import via.rider.statemachine.states.idle.suggestions.EditDestinationAddressState
import via.rider.statemachine.states.idle.suggestions.MapMovingToSelectedOriginAddressSuggestionState
import via.rider.statemachine.states.idle.suggestions.SetDestinationAfterProposalState
import via.rider.statemachine.states.idle.suggestions.SetOnMapDestinationAfterOriginSetState
import via.rider.statemachine.states.idle.suggestions.SetOnMapDestinationState
import via.rider.statemachine.states.idle.suggestions.SetOnMapOriginAfterDestinationSetState
import via.rider.statemachine.states.idle.suggestions.SetOnMapOriginState
import via.rider.statemachine.states.idle.suggestions.SetOriginAfterProposalState
import via.rider.statemachine.states.idle.suggestions.UpdatePermittedAreasAfterSelectingOriginAddressSuggestionState
import via.rider.statemachine.states.idle.suggestions.UpdatePermittedAreasInClickToEditOriginAddressState
import via.rider.statemachine.states.idle.suggestions.UpdatePermittedAreasInEditOriginAddressState
import via.rider.statemachine.states.interfaces.MapMovingToPoiStateInterface
import via.rider.uimodel.PolygonUIModel
import via.rider.util.GeoUtils
import via.rider.util.PolygonsInfoDebugUtil
import via.rider.viewmodel.ViaRiderStateMachineViewModel
import via.smvvm.StateEventMapper
import via.smvvm.UiAction
import via.statemachine.Event
import via.statemachine.State
import via.statemachine.interfaces.SpecificStateChangeListener

/**
 * Forwards the ServiceAreaState members it does not override to polygonsUpdateDelegate, so the
 * flows and polygon lists read and written below are held by that delegate; polygonsBySubservice
 * is the one overridden here.
 */
class PolygonsViewModel(
    application: Application,
    private val polygonsUpdateDelegate: ServiceAreaState,
    private val manualSelectionOptionsRepository: ManualSelectionWhitelistsRepository,
    internal val serviceAreaFromNetworkMapper: ServiceAreaMapper,
    private val isLocationInPermittedZone: IsLocationInPermittedZone,
    private val moveCameraAfterPointSet: MoveCameraAfterPointSetUseCase,
    private val updatePolygonBlockerByOriginLocation: UpdatePolygonBlockerByOriginLocationUseCase
) : ViaRiderStateMachineViewModel<BaseRiderTripState<*>>(application), StateEventMapper,
    ServiceAreaState by polygonsUpdateDelegate {

    /**
     * Stops a second fetch from starting while one is running, but only togglePolygonsVisibility
     * and handleServiceAreaUpdate check it; fetchPolygons does not, so reloadPolygons and a
     * persona change always start a new request. It is set before the coroutine launches and
     * cleared in its finally block.
     */
    private var isFetchingPolygons = false
    /**
     * These three come from static entry points rather than the constructor, so the Factory does
     * not supply them.
     */
    private val polygonsRepository = ServiceAreaEntryPoint.getComponent().polygonsStateHolder()
    private val getPolygonsUseCase = ServiceAreaEntryPoint.getComponent().getGetPolygonsUseCase()
    private val subserviceSelectorRepository = SubServiceEntryPoint.getInstance().getSubServiceSelectorRepository()
    /**
     * Captures the delegated uiModelFlow once, at construction; this is what getUiModelState
     * returns.
     */
    private val uiModelState = uiModelFlow

    /**
     * Nothing in this class writes to this map; it is exposed as polygonsBySubservice and passed
     * to the polygon blocker use case in updatePolygonBlocker.
     */
    private val polygonsCache = mutableMapOf<Set<Int?>?, MutableList<List<LatLng?>?>?>() // To retrieve the filtered
    // version of polygons based on the subservices identifier Integers

    private val drawerRouter: DrawerRouter = DrawerRouterProvider.getDrawerRouter(application)

    /**
     * Starts both long-lived collectors in viewModelScope; they run until the view model's scope
     * is cancelled.
     */
    init {
        updatePolygonsUiModelOnPolygonsOrSubserviceChanged()
        updateServiceAreaIntermediaryModelOnPolygonsChanged()
    }

    /**
     * Requests the whitelist for one polygon from the network, never from cache, and passes it to
     * callback together with the type that was asked for. On failure it dispatches the
     * close-button event that matches the type (PICKUP to the origin event, DROPOFF to the
     * destination one), so the state machine leaves the requesting state as if the rider had
     * closed the list.
     */
    fun fetchManualSelectionOptions(
        manualSelectionWhitelistType: ManualSelectionWhitelistType,
        selectedPolygon: ServicePolygon,
        callback : (ManualSelectionWhitelistType, ManualSelectionWhitelistsResponse) -> Unit
    ){
        withCredentials {
            manualSelectionOptionsRepository.fetchWhitelists(
                polygonId = selectedPolygon.id,
                manualSelectionWhitelistType = manualSelectionWhitelistType,
                fromNetwork = true,
                onSuccess = { response ->
                    callback(manualSelectionWhitelistType, response.response)
                },
                onFailed = {
                    val closeEvent = when (manualSelectionWhitelistType) {
                        ManualSelectionWhitelistType.PICKUP -> ClickManualSelectionOriginListDialogCloseButtonEvent::class.java
                        ManualSelectionWhitelistType.DROPOFF -> ClickManualSelectionDestinationListDialogCloseButtonEvent::class.java
                    }
                    TripStateMachine.getInstance().dispatch(Event.Builder(closeEvent))
                }
            )
        }
    }
    /**
     * When showing, it fetches polygons if none are loaded and no fetch is running, or else
     * reapplies the loaded area so the overlay reflects the current subservice filter; hiding
     * leaves the polygons untouched. The visibility flag is set inside a coroutine, and with no UI
     * model yet the copy is null, so uiModelFlow is set to null rather than to a visible model.
     */
    fun togglePolygonsVisibility(showPolygons: Boolean) {
        logger.debug("togglePolygonsVisibility $showPolygons")
        if (showPolygons) {
            val serviceArea = serviceAreaModelFlow.value
            if (serviceArea == null && !isFetchingPolygons) {
                fetchPolygons()
            } else if (serviceArea != null) {
                updateServiceArea(serviceArea)
            }
        }
        viewModelScope.launch {
            val newUiModel = getUiModelState().value?.copy(
                isVisible = showPolygons
            )
            uiModelFlow.value = newUiModel
        }
    }

    /** Fetches the polygons again from the network; see [fetchPolygons]. */
    fun reloadPolygons() = fetchPolygons()

    /**
     * Always forces a network fetch. A null result leaves serviceAreaModelFlow untouched; a
     * non-null one is mapped and stored, which wakes the combine collector and so reaches
     * updateServiceArea. An AuthError is not rethrown but sent to the state machine as an
     * AuthErrorEvent carrying the error; other exceptions are not caught here.
     */
    fun fetchPolygons() {
        isFetchingPolygons = true
        viewModelScope.launch {
           try {
               getPolygonsUseCase.execute(forceNetwork = true)?.let {
                   serviceAreaModelFlow
                       .value = serviceAreaFromNetworkMapper.invoke(it)
               }
           }catch (authError: AuthError) {
               // forwarding this to State Machine
               val event = Event.Builder(AuthErrorEvent::class.java)
                   .setPayload(authError)

               TripStateMachine.getInstance().dispatch(event)

           } finally {
               // Runs after success, a null result and a failure alike, so a failed fetch never
               // blocks later ones.
               isFetchingPolygons = false
           }
        }
    }

    fun getUiModelState() = uiModelState

    /**
     * Overrides the delegated member so the blocker use case works on this instance's cache.
     */
    override val polygonsBySubservice: MutableMap<Set<Int?>?, MutableList<List<LatLng?>?>?> get() {
        return polygonsCache
    }

    /**
     * Runs on every transition. The first else-if chain acts on at most one entered state. The
     * blocks after it are independent checks that can all fire on the same transition, in this
     * order: whitelist requests, blocker update and permitted-area completion events, zone-status
     * refresh, overlay visibility, camera move, payment payload and persona reload.
     */
    override fun onStateChanged(newState: State<*>?, previousState: State<*>?, stateChangeType: SpecificStateChangeListener.StateChangeType) {
        super.onStateChanged(newState, previousState, stateChangeType)

        // Read once before the branches, so a fetch started below does not change this local
        // value.
        val serviceArea = serviceAreaModelFlow.value

        if (isCurrentStateEntered(AuthErrorState::class.java)) {
            val state = getCurrentState() as AuthErrorState
            logger.info("We got an Auth Error. Let TripGlobalViewModel handle it")
            // Returning here skips every later block for this transition, visibility and zone
            // updates included.
            return // Don't do anything here
        }
        else if (isCurrentStateEntered(OriginMapReadyAndMovingState::class.java)) {

            val state = getCurrentState() as OriginMapReadyAndMovingState

            // All four map-ready and destination states either fetch the area or reapply it
            // through handleServiceAreaUpdate.
            handleServiceAreaUpdate(serviceArea)
        } else if (isCurrentStateEntered(SetOnMapDestinationMovingToSuggestionLocationState::class.java)) {

            val state = getCurrentState() as SetOnMapDestinationMovingToSuggestionLocationState<*>

            handleServiceAreaUpdate(serviceArea)
        } else if (isCurrentStateEntered(SetDestinationState::class.java)) {
            val state = getCurrentState() as SetDestinationState<*>
            handleServiceAreaUpdate(serviceArea)
        } else if (isCurrentStateEntered(DestinationMapReadyAndMovingState::class.java)) {
            val state = getCurrentState() as DestinationMapReadyAndMovingState

            handleServiceAreaUpdate(serviceArea)
        } else if(isCurrentStateEntered(UpdatePermittedAreasInClickToEditOriginAddressState::class.java)) {
            val state = getCurrentState() as UpdatePermittedAreasInClickToEditOriginAddressState
            // reset polygons on entering the state to clear the previous permitted area changes
            resetServiceAreaPolygons()
            // dispatch an event to update the permitted areas
            dispatchEventWithoutPayload(
                UpdatedPermittedAreasAfterClickToEditOriginAddressEvent::class.java
            )

        } else if (isCurrentStateEntered(SetOriginState::class.java) ||
            isCurrentStateEntered(SetOnMapOriginState::class.java)) {
            // reset the permitted area changes when set origin state is entered
            resetServiceAreaPolygons()


        }
        else if (isCurrentStateEntered(ManualSelectionInactiveOriginState::class.java)
            || isCurrentStateEntered(ManualSelectionInactiveDestinationState::class.java)
            || isCurrentStateEntered(ShowManualSelectionOriginState::class.java)
            || isCurrentStateEntered(ShowManualSelectionDestinationState::class.java)){

                // Any of the four manual-selection states, shown or inactive, asks the view to
                // show the address bottom view in its manual-selection layout.
                showAddressBottomView()
        }

        /* Fetch Manual Selection Origin Options */
        if (hasStateJustEntered() && getCurrentState() is RequestingManualSelectionOriginPolygonState) {

            // The cast assumes the requesting-origin state carries an IdleStatePayload. If no
            // polygon was chosen, nothing is requested and no event is dispatched.
            val originManuallySelectedPolygon =
                ((getCurrentState() as BaseRiderTripState<*>).payload as IdleStatePayload)
                    .corePayload.originManuallySelectedPolygon

            originManuallySelectedPolygon?.let { polygon ->
                fetchManualSelectionOptions(ManualSelectionWhitelistType.PICKUP, polygon, ::dispatchWhitelistResponse)
            }

        }
        /* Fetch Manual Selection Destination Options */
        else if (hasStateJustEntered() && getCurrentState() is RequestingManualSelectionDestinationPolygonState) {

            // Unlike the origin branch, a payload of another type here yields null and skips the
            // request.
            val destinationManuallySelectedPolygon =
                ((getCurrentState() as BaseRiderTripState<*>).payload as? IdleStatePayload)
                    ?.corePayload?.destinationManuallySelectedPolygon


            destinationManuallySelectedPolygon?.let { polygon ->
                fetchManualSelectionOptions(ManualSelectionWhitelistType.DROPOFF, polygon, ::dispatchWhitelistResponse)
            }
        }

        // These two states only refresh permitted areas for an edited or suggested origin. After
        // the blocker update each one dispatches its completion event so the machine moves on.
        val shouldUpdateOriginMarker = isCurrentStateEntered(UpdatePermittedAreasInEditOriginAddressState::class.java)
        val shouldUpdateOriginMarkerOnSuggestionClick = isCurrentStateEntered(UpdatePermittedAreasAfterSelectingOriginAddressSuggestionState::class.java)
        if (isCurrentStateEntered(SetOnMapDestinationState::class.java) || isCurrentStateEntered(EditDestinationAddressState::class.java)
            || shouldUpdateOriginMarker || shouldUpdateOriginMarkerOnSuggestionClick) {
            // The blocker needs a known origin, so newState's payload is checked for an origin
            // coordinate and only then is the current state's payload taken. Without an origin,
            // polygonIds is null and the blocker is skipped, but the completion events below are
            // still dispatched.
            val payload = (newState?.payload as? IdleStatePayload)
            // once the origin is known, use the current state's payload
            val polygonIds = payload?.takeIf { it.originLatLng?.googleStyleLatLng != null }
                ?.let {
                    (getCurrentState() as BaseRiderTripState<*>)
                        .payload as IdleStatePayload
                }
            polygonIds?.let {
                updatePolygonBlocker(polygonIds)
                if(isCurrentStateEntered(EditDestinationAddressState::class.java)){
                    // Only the edit-destination case shows the origin debug toast.
                    PolygonsInfoDebugUtil.showOriginToast()
                }
            }

            if(shouldUpdateOriginMarker) {
                dispatchEventWithoutPayload(
                    UpdatedPermittedAreasInEditOriginAddressEvent::class.java
                )
            } else if(shouldUpdateOriginMarkerOnSuggestionClick) {
                dispatchEventWithoutPayload(
                    UpdatedPermittedAreasAfterSelectedOriginAddressSuggestionEvent::class.java
                )
            }
        }

        // Refreshes zone status after leaving any of the listed map-moving, proposal or
        // moving-to-location states, when the new state is a SetOriginState, when
        // SetDestinationState is entered, or on first entry into a state that moves to a point of
        // interest.
        if (isPreviousStateClass(SetOriginMapMovingState::class.java) || isPreviousStateClass(
                SetDestinationMapMovingState::class.java
            ) ||
            isPreviousStateClass(SetOnMapOriginState::class.java) ||
            isPreviousStateClass(SetOnMapDestinationState::class.java) ||
            isPreviousStateClass(SetOriginAfterProposalState::class.java) ||
            isPreviousStateClass(SetDestinationAfterProposalState::class.java) || isPreviousStateClass(
                SetOriginMovingToCurrentLocationState::class.java
            ) ||
            isPreviousStateClass(SetOnMapDestinationMovingToSuggestionLocationState::class.java) ||
            isPreviousStateClass(SetDestinationMovingToSuggestionLocationState::class.java) ||
            isPreviousStateClass(SetDestinationMovingToCurrentLocationState::class.java) ||
            isPreviousStateClass(SetDestinationMovingToOriginCurrentLocationState::class.java) ||
            isPreviousStateClass(MapMovingToSelectedOriginAddressSuggestionState::class.java) ||
            newState is SetOriginState ||
            isCurrentStateEntered(SetDestinationState::class.java) ||
            (
                    hasStateJustEntered() &&
                            newState is MapMovingToPoiStateInterface
                    )
        ) {

            // updateZoneStatus suspends, so it needs a coroutine; it moves its event dispatch to
            // the main dispatcher itself.
            viewModelScope.launch {
                updateZoneStatus()
            }
        }

        // Shows the overlay when an IdleState is entered from a non-idle state, or when an
        // idle-to-idle change finds it hidden or missing, but not while the drawer shows
        // TripDetailsDrawerScreen. Going from idle to non-idle hides it, and a change between two
        // non-idle states does nothing.
        if( newState is IdleState<*> &&
            (previousState !is IdleState<*> || getUiModelState().value?.isVisible != true)
            && drawerRouter.getDrawerScreen().value !is TripDetailsDrawerScreen) {
            togglePolygonsVisibility(true)
        } else if(newState !is IdleState<*> && previousState is IdleState<*>){
            togglePolygonsVisibility(false)
        }
        /* CameraMoving After Point Set */
        if (isCurrentStateEntered(SetOnMapDestinationAfterOriginSetState::class.java)) {
            // Once the origin is set, the camera move is worked out from the origin location, and
            // any UiAction the use case produces is posted to the view. Both casts assume an
            // IdleStatePayload.
            moveCameraAfterPointSet.onIdleState(
                idleStatePayload = newState?.payload as IdleStatePayload,
                location = (newState?.payload as IdleStatePayload).originLatLng
            ) { uiAction ->
                postUiAction(uiAction)
            }
        }
        else if (isCurrentStateEntered(SetOnMapOriginAfterDestinationSetState::class.java)) {
            // Mirror case: once the destination is set, the camera move is worked out from the
            // destination location.
            moveCameraAfterPointSet.onIdleState(
                idleStatePayload = newState?.payload as IdleStatePayload,
                location = (newState?.payload as IdleStatePayload).destinationLatLng
            ) { uiAction ->
                postUiAction(uiAction)
            }
        }

        // Any state whose payload provides a payment view payload can trigger a reload without a
        // city; see handlePaymentViewPayload.
        val paymentViewPayload = (newState?.payload as? PaymentViewPayloadProvider)?.paymentViewPayload

        paymentViewPayload?.let {
            handlePaymentViewPayload(it)
        }

        // Reads the persona-changed flag from the current IdleState payload, with false passed as
        // the fallback, and forces a fresh polygon fetch when it is set.
        val isActivePersonaChanged = resolveCurrentStateValue(
            IdleState::class.java,{ castState ->
                castState.payload.isActivePersonaChanged
            }, false
        )

        // Reload Polygons on Persona Information change
        if(isActivePersonaChanged) {
            fetchPolygons()
        }
    }
    /**
     * Fetches when nothing is loaded and nothing is in flight, and reapplies the area when it is
     * loaded. While a first fetch is still running it does nothing, since the fetch result reaches
     * updateServiceArea through the combine collector.
     */
    private fun handleServiceAreaUpdate(serviceArea: ServiceAreaModel?) {
         if (serviceArea == null && !isFetchingPolygons) {
            logger.debug("PolygonsViewModel.Fetching Polygons")

            fetchPolygons()
        } else if (serviceArea != null) {
            updateServiceArea(serviceArea)
        }
    }

    /**
     * Runs the blocker use case off the main thread with the current UI model and the subservice
     * cache, and stores whatever model the use case reports back. With no UI model yet, nothing
     * runs. The origin coordinate is read straight from the payload, so callers pass payloads
     * whose origin is set.
     */
    private fun updatePolygonBlocker(statePayload: IdleStatePayload) {
        viewModelScope.launch(Dispatchers.Default) {

            getUiModelState().value?.let {

                updatePolygonBlockerByOriginLocation.update(statePayload.originLatLng.googleStyleLatLng, it, polygonsBySubservice) {
                    updatedUiModel ->

                    uiModelFlow.value = updatedUiModel
                }

            }
        }
    }

    /**
     * No state has a positive event mapped.
     */
    override fun getPositiveEventClass(fromState: State<*>): Class<out Event<*>>? = null

    /**
     * Lets the negative action in each manual-selection requesting state act as that dialog's
     * close button; every other state gets null.
     */
    override fun getNegativeEventClass(fromState: State<*>): Class<out Event<*>>? =
        when (fromState) {
            is RequestingManualSelectionOriginPolygonState -> ClickManualSelectionOriginListDialogCloseButtonEvent::class.java
            is RequestingManualSelectionDestinationPolygonState -> ClickManualSelectionDestinationListDialogCloseButtonEvent::class.java
            else -> null
        }

    /**
     * Reports only the origin-setting and destination-setting states as alert dialog states.
     */
    override fun getAlertDialogStates(): List<Class<out IdleState<*>>> = listOf(
        SetOriginState::class.java,
        SetDestinationState::class.java
    )

    /**
     * Changes to the invalid city id, passing the current city as the previous one, false for the
     * third argument, no fare estimate, and the current location.
     */
    fun reloadWithoutCity() {
        val cityId = RiderConsts.DefaultCityConsts.INVALID_CITY_ID
        changeCity(
            cityId,
            getCurrentCityId(),
            false,
            shouldFetchFareEstimate = false,
            getCurrentLocation()
        )
    }


    /**
     * Filters the area by the selected subservice ids and stores the result in polygons, then
     * updates by state. Set-on-map destination states recompute blocked polygons from the origin,
     * any other IdleState refreshes zone status and rebuilds the overlay, and outside idle only
     * polygons is stored. For example, three filtered polygons of which one is an overlay give one
     * outer polygon, two holes and three polylines, because overlays are outlined but not cut out.
     */
    internal fun updateServiceArea(ServiceArea: ServiceAreaModel) {
        logger.debug("updateServiceArea")

        val activeSubserviceIds = subserviceSelectorRepository.loadSelectedId()

        val filteredPolygon =
            ServiceArea.polygons.filterBySubservice(activeSubserviceIds)


        polygons = filteredPolygon

        /* Idle States */
        if(
            currentState is SetOnMapDestinationState<*> ||
            currentState is SetOnMapDestinationMovingToSuggestionLocationState
        ) {

            // The payload cast assumes these states carry an IdleStatePayload.
            val state = (currentState as BaseRiderTripState<*>)
            val payload = state.payload as IdleStatePayload

            updatePolygonBlocker(payload)

        } else if(currentState is IdleState<*>) {

            viewModelScope.launch {
                updateZoneStatus()
            }

            // An existing UI model is copied, so its colours, visibility and zone status are kept;
            // otherwise a new PolygonUIModel is built with the same shape lists and its
            // constructor's values for everything else.
            uiModelFlow.value = getUiModelState().value?.copy(
                polygons = listOf(worldBoundsPoints),
                holes = filteredPolygon.filter {
                    // hiding overlay polygons from displaying
                    it.isOverlay.not() }.map {
                        it.latLngList
                },
                polylines = filteredPolygon.map {
                    LocationEntity(
                        style = it.style,
                        latLngList = it.latLngList
                    )
                }
            ) ?: PolygonUIModel(
                polygons = listOf(worldBoundsPoints),
                holes = filteredPolygon.filter {
                    // hiding overlay polygons from displaying
                    it.isOverlay.not() }.map {
                    it.latLngList
                },
                polylines = filteredPolygon.map {
                    LocationEntity(
                        style = it.style,
                        latLngList = it.latLngList
                    )
                }
            )
        }
    }

    /**
     * Maps the current map location to one of three statuses. Inside the permitted zone gives
     * InZone; inside the service polygons but outside the permitted zone gives OutOfPermitted with
     * the config's destination-blocked message; anywhere else gives OutOfZone. It returns early
     * when no area is loaded or the payload is not an IdleStatePayload, and only a status that
     * differs from the stored one recolours the overlay and is sent as a CameraInZoneChangedEvent.
     */
    private suspend fun updateZoneStatus() {
        logger.debug("updateZoneStatus")

        /* Calculate New Zone Status */
        val serviceArea = serviceAreaModelFlow.value ?: return
        val isInZone = isCurrentMapLocationInZone()
        val isPermittedInZone = isCurrentMapLocationPermitted()

        var newZoneStatus = if(isInZone) InZone else if(isPermittedInZone) {
            OutOfPermitted(destinationBlockedErrorMessage = serviceArea.config?.destinationBlockedErrorMessage)
        } else OutOfZone

        /* Calculate Previous Zone Status */
        val state = (currentState as BaseRiderTripState<*>)
        val payload = state.payload as? IdleStatePayload ?: return
        val outOfZoneText = payload.outOfZoneText
        // This status is rebuilt from the payload only for the debug log below; the change check
        // compares against the status stored in the UI model.
        var previousZoneStatus = if(payload.isInZone) InZone else if(outOfZoneText.isNullOrEmpty().not())
            OutOfPermitted(null) else OutOfZone

        logger.debug("updateZoneStatus previousZoneStatus: $previousZoneStatus newZoneStatus: $newZoneStatus")

        if(hasZoneStatusChanged(newZoneStatus)) {

            applyZoneStatusColors(newZoneStatus)

            // Makes the dispatch happen on the main dispatcher whatever context the caller is
            // running in.
            withContext(Dispatchers.Main) {
                dispatchEventWithPayload(CameraInZoneChangedEvent::class.java, newZoneStatus)
            }

        }

    }

    /**
     * Returns every subservice polygon that contains location, or null when there is no location
     * or no subservice polygons are loaded; an empty list means polygons exist but none contains
     * the point. blockingGet makes the Rx pipeline run synchronously on the calling thread, and
     * the result and the multiple-origin-polygons flag are also recorded in the debug utility.
     */
    fun getPolygonsByLocation(location: LatLng?): List<ServicePolygon>? {
        val polygons = serviceAreaModelFlow.value?.subservicePolygons
        if (polygons.isNullOrEmpty() || location == null) return null

        val filteredPolygons = Observable.fromIterable(polygons)
            .filter { polygon ->
                polygon.containsLocation(location)
            }
            .toList()
            .blockingGet()

        return filteredPolygons.also {
            PolygonsInfoDebugUtil.setContainingPolygons(it)
            PolygonsInfoDebugUtil.setUseMultipleOriginPolygons(isUsingMultipleOriginPolygons())
        }
    }

    private fun isUsingMultipleOriginPolygons(): Boolean {
        return serviceAreaModelFlow.value?.config?.isUseMultipleOriginPolygons ?: false
    }

    /**
     * Emits the loaded area again whenever the area or the selected subservice id changes. Null
     * areas are dropped first, and combine waits until both flows have emitted once. onEach stores
     * the unfiltered polygons, which updateServiceArea then replaces with the filtered list.
     */
    private fun updatePolygonsUiModelOnPolygonsOrSubserviceChanged() {
        viewModelScope.launch {
            serviceAreaModelFlow
                .filterNotNull()
                .combine(subserviceSelectorRepository.selectedIdFlow) { serviceArea, _ ->
                    return@combine serviceArea
                }
                .onEach { serviceArea ->
                    polygons = serviceArea.polygons ?: emptyList()
                }
                .collect { serviceArea ->
                    updateServiceArea(serviceArea)
                }
        }
    }

    /**
     * Copies the repository's response flow into serviceAreaModelFlow. Null responses are skipped,
     * so the last loaded area stays in place.
     */
    private fun updateServiceAreaIntermediaryModelOnPolygonsChanged() {
        viewModelScope.launch {
            polygonsRepository.getPolygonsFlow()
                .collect { serviceAreaResponse ->
                    serviceAreaResponse?.let {
                        serviceAreaModelFlow.value = serviceAreaFromNetworkMapper.invoke(it)
                    }
                }
        }
    }

    /**
     * True when the map location in the current payload lies in the permitted zone. False when the
     * payload has no core payload or no map location. It assumes the current state is a
     * BaseRiderTripState.
     */
    fun isCurrentMapLocationInZone(): Boolean {
        val isMapLocInZone = ((currentState as BaseRiderTripState<*>)
            .payload as? IPayloadWithCore)?.corePayload?.currentMapLocation?.googleStyleLatLng?.let {
                isLocationInPermittedZone(it)
            } ?: false
        return isMapLocInZone
    }

    /**
     * True only for a map location inside the service polygons but outside the permitted zone,
     * which is the case updateZoneStatus reports as OutOfPermitted.
     */
    fun isCurrentMapLocationPermitted(): Boolean {
        val isMapLocInZone = ((currentState as BaseRiderTripState<*>)
            .payload as? IPayloadWithCore)?.corePayload?.currentMapLocation?.googleStyleLatLng?.let {
                isInPermittedArea(it)
            } ?: false
        return isMapLocInZone
    }

    // inside the service area polygons but outside the permitted zone
    private fun isInPermittedArea(latLng: LatLng): Boolean {
        val isInPermittedZone = isLocationInPermittedZone(latLng)
        val polygonsList = serviceAreaModelFlow.value?.polygons ?: emptyList()
        val isInsidePolygons = GeoUtils.isInsidePolygons(polygonsList, latLng)
        // A point in a service polygon but outside the permitted zone gives true; a point in the
        // permitted zone gives false even when it is inside the polygons.
        return !isInPermittedZone && isInsidePolygons
    }

    /**
     * Turns a whitelist response into the origin or destination response event, chosen by type,
     * with the response as payload; it is the callback passed to fetchManualSelectionOptions.
     */
    internal fun dispatchWhitelistResponse(type: ManualSelectionWhitelistType, response: ManualSelectionWhitelistsResponse) {
        dispatchEventWithPayload(
            when (type) {
                ManualSelectionWhitelistType.PICKUP -> ManualSelectionOriginResponseEvent::class.java
                ManualSelectionWhitelistType.DROPOFF -> ManualSelectionDestinationResponseEvent::class.java
            },
            response
        )
    }

    /**
     * The action is identified by this string id and carries the manual-selection view type.
     */
    fun showAddressBottomView() {
        postUiAction(UiAction("show_address_bottom_view_action", AddressBottomView.ViewType.MANUAL_SELECTION))
    }

    /**
     * Undoes permitted-area changes: polygons go back to the subservice-filtered area, subservice
     * and excluded polygons are cleared, and the overlay is rebuilt as in updateServiceArea.
     * Nothing happens when no area is loaded. Unlike updateServiceArea it never creates a UI
     * model, so a missing model stays null.
     */
    fun resetServiceAreaPolygons(){
        val serviceArea = serviceAreaModelFlow.value
        serviceArea?.polygons?.let {
            val activeSubserviceIds = subserviceSelectorRepository.loadSelectedId()
            val filteredPolygon =
                it.filterBySubservice(activeSubserviceIds)
            filteredPolygon?.let {
               polygons = it
               subservicePolygons = emptyList()
               uiModelFlow.value = getUiModelState().value?.copy(
                    polygons = listOf(worldBoundsPoints),
                    holes = it.filter {
                        // hiding overlay polygons from displaying
                        !it.isOverlay  }.map {
                        it.latLngList
                    },
                    polylines = it.map {
                        LocationEntity(
                            style = it.style,
                            latLngList = it.latLngList
                        )
                    },
                    excludedPolygons = emptyList()
                )
            }
        }
    }

    /**
     * While in zone, the dim fill and dim border are used; otherwise the out-of-zone fill and
     * border are used; the fill goes to colorPolygonFill and the border to colorPolyline.
     */
    private fun applyZoneStatusColors(newZoneStatus: InZoneStatus) {

        val isInZone = newZoneStatus is InZone

        // dim color+dimBorderColor if in zone, colorOutZoneMap+colorOutOfZoneBorder if notInZone
        val dimColor = R.color.colorDimMap
        val outZoneColor = R.color.colorOutZoneMap
        val dimBorderColor = R.color.dim_map_border_color
        val colorOutOfZoneBorder = R.color.colorOutOfZoneBorder

        // Stores colour resource ids, not resolved colours, together with the new status, which
        // hasZoneStatusChanged compares against next time. With no UI model the value stays null.
        uiModelFlow.value = getUiModelState().value?.copy(
            colorPolygonFill = if (isInZone) dimColor else outZoneColor,
            colorPolyline = if (isInZone) dimBorderColor else colorOutOfZoneBorder,
            inZoneStatus = newZoneStatus
        )

    }

    /**
     * A missing UI model or a missing stored status counts as a change, so the first computed
     * status is always applied. For example, stored InZone and new OutOfZone gives true, while
     * stored InZone and new InZone gives false.
     */
    private fun hasZoneStatusChanged(newZoneStatus: InZoneStatus): Boolean {
        return getUiModelState().value?.inZoneStatus?.let { newZoneStatus != it } ?: true
    }

    /**
     * Only a successful profile change triggers reloadWithoutCity; any other action or status is
     * ignored.
     */
    private fun handlePaymentViewPayload(paymentViewPayload: PaymentViewPayload) {
        if(paymentViewPayload.paymentViewAction == PaymentViewPayload.PaymentViewAction.CHANGE_PROFILES &&
            paymentViewPayload.personaChangeStatus == PaymentViewPayload.PersonaChangeStatus.SUCCESS
        ) {
            reloadWithoutCity()
        }
    }

    companion object {
        /**
         * Outer ring of the dim overlay, spanning latitudes ±84.999 and longitudes ±179.3, with
         * service polygons cut out of it as holes. Splitting the top and bottom edges at ±0.1
         * keeps every edge shorter than 180 degrees of longitude.
         */
        private val worldBoundsPoints = listOf(
            LatLng(84.999, -179.3),
            LatLng(84.999, -0.1),
            LatLng(84.999,  0.1),
            LatLng(84.999, 179.3),
            LatLng(-84.999, 179.3),
            LatLng(-84.999, 0.1),
            LatLng(-84.999, -0.1),
            LatLng(-84.999, -179.3)
        )

        private val logger = ViaLogger.getLogger(PolygonsViewModel::class.java)
    }

    /**
     * Ignores modelClass and always returns a PolygonsViewModel cast to T, with every constructor
     * dependency taken from PolygonsModule.
     */
    class Factory(
        private val application: Application,
        private val polygonsModule: PolygonsModule
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {

            return PolygonsViewModel(
                application = application,
                polygonsUpdateDelegate = polygonsModule.getPolygonsUpdateDelegate(),
                manualSelectionOptionsRepository = polygonsModule.getManualSelectionRepository(),
                serviceAreaFromNetworkMapper = polygonsModule.getServiceAreaMapper(),
                isLocationInPermittedZone = polygonsModule.getIsLocationInPermittedZone(),
                moveCameraAfterPointSet = polygonsModule.getMoveCameraAfterPointSetUseCase(),
                updatePolygonBlockerByOriginLocation = polygonsModule.getUpdatePolygonBlockerByOriginLocationUseCase()
            ) as T
        }

    }

}
