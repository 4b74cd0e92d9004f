package via.rider.statemachine.eventhandlers

import androidx.lifecycle.ProcessLifecycleOwner
import via.rider.RiderDependencies
import via.rider.ViaRiderApplication
import via.rider.account.data_manager.AccountDataManager
import via.rider.controllers.PoiSuggestionsController
import via.rider.features.service_area.module.PolygonsUpdateDelegateModule
import via.rider.features.service_area.usecase.ManualPolygonByLocation
import via.rider.features.service_area.usecase.ServiceAreaPolygonsUseCase
import via.rider.features.service_area.usecase.ServiceAreaSelectionUseCase
import via.rider.features.service_area.usecase.UpdatePolygonBlockerByOriginLocationUseCase
import via.rider.features.subservices.module.SubservicesModule
import via.rider.features.timeslots.usecase.OriginChangeUseCase
import via.rider.frontend.entity.location.ViaLatLng
import via.rider.infra.utils.ObjectUtils
import via.rider.model.AddressEntity
import via.rider.repository.RepositoryManager
import via.rider.statemachine.events.activity.ClickActivityBackButtonEvent
import via.rider.statemachine.events.activity.KeyboardVisibilityChangeEvent
import via.rider.statemachine.events.idle.AddDestinationToFavoriteAddressPlaceDetailsResponseEvent
import via.rider.statemachine.events.idle.AddOriginToFavoriteAddressPlaceDetailsResponseEvent
import via.rider.statemachine.events.idle.AddedFavoriteFinishedEvent
import via.rider.statemachine.events.idle.AddressPlaceDetailsResponseEvent
import via.rider.statemachine.events.idle.CameraInZoneChangedEvent
import via.rider.statemachine.events.idle.ClickAddDestinationSuggestionToFavoriteEvent
import via.rider.statemachine.events.idle.ClickAddOriginSuggestionToFavoriteEvent
import via.rider.statemachine.events.idle.ClickClearDestinationAddressInputEvent
import via.rider.statemachine.events.idle.ClickClearOriginAddressInputEvent
import via.rider.statemachine.events.idle.ClickDestinationAddressBubbleViewEvent
import via.rider.statemachine.events.idle.ClickDestinationAddressViewEvent
import via.rider.statemachine.events.idle.ClickDestinationOutOfZoneButtonEvent
import via.rider.statemachine.events.idle.ClickDestinationSuggestionEvent
import via.rider.statemachine.events.idle.ClickDestinationWhitelistSelectedEvent
import via.rider.statemachine.events.idle.ClickIdleAddPassengerEvent
import via.rider.statemachine.events.idle.ClickIdleChangePlusOneTypesDoneEvent
import via.rider.statemachine.events.idle.ClickIdleCurrentLocationButtonEvent
import via.rider.statemachine.events.idle.ClickIdleEnableLocationServicesDialogNegativeEvent
import via.rider.statemachine.events.idle.ClickIdleEnableLocationServicesDialogPositiveEvent
import via.rider.statemachine.events.idle.ClickIdleLocationButtonWithGpsTurnedOffEvent
import via.rider.statemachine.events.idle.ClickIdleRemovePassengerEvent
import via.rider.statemachine.events.idle.ClickInactiveManualSelectionDestinationDialogButtonEvent
import via.rider.statemachine.events.idle.ClickInactiveManualSelectionOriginDialogButtonEvent
import via.rider.statemachine.events.idle.ClickManualSelectionDestinationListDialogCloseButtonEvent
import via.rider.statemachine.events.idle.ClickManualSelectionOriginListDialogCloseButtonEvent
import via.rider.statemachine.events.idle.ClickOriginAddressBubbleViewEvent
import via.rider.statemachine.events.idle.ClickOriginAddressViewEvent
import via.rider.statemachine.events.idle.ClickOriginOutOfZoneButtonEvent
import via.rider.statemachine.events.idle.ClickOriginSuggestionEvent
import via.rider.statemachine.events.idle.ClickOriginWhitelistSelectedEvent
import via.rider.statemachine.events.idle.ClickRefreshEmailVerificationEvent
import via.rider.statemachine.events.idle.ClickRefreshEmailVerificationFinishedEvent
import via.rider.statemachine.events.idle.ClickSearchDestinationAddressViewEvent
import via.rider.statemachine.events.idle.ClickSetDestinationEvent
import via.rider.statemachine.events.idle.ClickSetOnMapEvent
import via.rider.statemachine.events.idle.ClickSetOriginEvent
import via.rider.statemachine.events.idle.ClickSwapOriginAndDestinationEvent
import via.rider.statemachine.events.idle.DestinationAddressInputEditedEvent
import via.rider.statemachine.events.idle.DestinationAddressSuggestionsResponseEvent
import via.rider.statemachine.events.idle.DestinationGeocodeAddressResponseEvent
import via.rider.statemachine.events.idle.DestinationSuggestionsWithDetailsEvent
import via.rider.statemachine.events.idle.DropoffSuggestionClickEvent
import via.rider.statemachine.events.idle.DropoffSuggestionManualSelectionClickEvent
import via.rider.statemachine.events.idle.HomeTimeslotsErrorEvent
import via.rider.statemachine.events.idle.IdlePlusOneTypesErrorEvent
import via.rider.statemachine.events.idle.ManualSelectionDestinationErrorEvent
import via.rider.statemachine.events.idle.ManualSelectionDestinationResponseEvent
import via.rider.statemachine.events.idle.ManualSelectionOriginErrorEvent
import via.rider.statemachine.events.idle.ManualSelectionOriginResponseEvent
import via.rider.statemachine.events.idle.MapMoveToDropoffSuggestionFinishedEvent
import via.rider.statemachine.events.idle.NewPoiPageEvent
import via.rider.statemachine.events.idle.OriginAddressInputEditedEvent
import via.rider.statemachine.events.idle.OriginAddressResponseEvent
import via.rider.statemachine.events.idle.OriginAddressSuggestionsResponseEvent
import via.rider.statemachine.events.idle.OriginSuggestionsWithDetailsEvent
import via.rider.statemachine.events.idle.PickupDropoffBottomStateChangedEvent
import via.rider.statemachine.events.idle.PickupDropoffBottomStateInitEvent
import via.rider.statemachine.events.idle.PoiSelectedEvent
import via.rider.statemachine.events.idle.ResetDestinationEvent
import via.rider.statemachine.events.idle.ResetOriginEvent
import via.rider.statemachine.events.idle.ShowOriginManualSelectionBeforeProposalEvent
import via.rider.statemachine.events.idle.SwapOriginAndDestinationFinishedEvent
import via.rider.statemachine.events.idle.UpdatedPermittedAreasAfterClickToEditOriginAddressEvent
import via.rider.statemachine.events.idle.UpdatedPermittedAreasAfterSelectedOriginAddressSuggestionEvent
import via.rider.statemachine.events.idle.UpdatedPermittedAreasInEditOriginAddressEvent
import via.rider.statemachine.events.legacy.LegacyResetDropoffEvent
import via.rider.statemachine.events.legacy.LegacyResetPickupEvent
import via.rider.statemachine.events.legacy.OnActivePersonaChangedEvent
import via.rider.statemachine.events.legacy.RefreshViewModelsFromLegacyEvent
import via.rider.statemachine.events.map.ClickCloseLineDetailsEvent
import via.rider.statemachine.events.map.ClickDismissPoiSelectionAnimationCanceledEvent
import via.rider.statemachine.events.map.ClickDismissPoiSelectionAnimationFinishedEvent
import via.rider.statemachine.events.map.ClickMapMarkerAnimationCanceledEvent
import via.rider.statemachine.events.map.ClickMapMarkerAnimationFinishedEvent
import via.rider.statemachine.events.map.ClickMapMarkerEvent
import via.rider.statemachine.events.map.ClickShowLineDetailsEvent
import via.rider.statemachine.events.map.MapMoveCanceledEvent
import via.rider.statemachine.events.map.MapMoveFinishedEvent
import via.rider.statemachine.events.map.MapMoveStartedEvent
import via.rider.statemachine.events.map.MapReadyEvent
import via.rider.statemachine.events.proposal.DeeplinkReceivedEvent
import via.rider.statemachine.events.proposal.preschedule.ClickExitAppDialogNegativeEvent
import via.rider.statemachine.events.proposal.preschedule.ClickExitAppDialogPositiveEvent
import via.rider.statemachine.events.proposal.preschedule.DestinationAddressPlaceDetailsRequestSentEvent
import via.rider.statemachine.events.proposal.preschedule.error.ClickHomeTimeslotsErrorDialogOkEvent
import via.rider.statemachine.events.toolbar.ChangePersonaErrorEvent
import via.rider.statemachine.events.toolbar.ChangePersonaRequestSent
import via.rider.statemachine.events.toolbar.ClickNegativeWavConfirmationEvent
import via.rider.statemachine.events.toolbar.ClickPositiveWavConfirmationEvent
import via.rider.statemachine.events.toolbar.ClickToolbarWavButtonEvent
import via.rider.statemachine.events.toolbar.PaymentMethodClickedEvent
import via.rider.statemachine.events.toolbar.PersonaChangeResponseEvent
import via.rider.statemachine.events.toolbar.ProfileSwitcherClickedEvent
import via.rider.statemachine.events.toolbar.WavToggleUpdateErrorEvent
import via.rider.statemachine.events.toolbar.WavToggleUpdateResponseEvent
import via.rider.statemachine.payload.EditIdleAddressStatePayload
import via.rider.statemachine.payload.IdleStatePayload
import via.rider.statemachine.states.idle.SetDestinationState
import via.rider.statemachine.states.idle.SetOriginState
import via.rider.statemachine.states.idle.map.DestinationMapReadyAndMovingState
import via.rider.statemachine.states.idle.map.MovingToPreviousOriginLocationState
import via.rider.statemachine.states.idle.map.SetDestinationMapMovingState
import via.rider.statemachine.states.idle.map.SetOriginMapMovingState
import via.rider.statemachine.states.idle.suggestions.EditDestinationAddressState
import via.rider.statemachine.states.idle.suggestions.SetDestinationAfterProposalState
import via.rider.util.GeoUtils
import via.statemachine.State
import via.statemachine.StateMachine
import via.statemachine.annotations.AutoEventHandler

/**
 * This handler receives only the event classes listed here. Adding a handler method without also
 * listing its event class here means that event never reaches it.
 */
@AutoEventHandler(
    events = [KeyboardVisibilityChangeEvent::class, ClickActivityBackButtonEvent::class,
    OriginSuggestionsWithDetailsEvent::class, DestinationSuggestionsWithDetailsEvent::class,
    ClickOriginSuggestionEvent::class, ClickDestinationSuggestionEvent::class, ClickSetOriginEvent::class, ClickOriginAddressViewEvent::class,
    ClickDestinationAddressViewEvent::class, MapMoveStartedEvent::class, MapMoveFinishedEvent::class, MapMoveCanceledEvent::class,
    ResetOriginEvent::class, ResetDestinationEvent::class, ClickClearOriginAddressInputEvent::class, OriginAddressSuggestionsResponseEvent::class,
    DestinationAddressSuggestionsResponseEvent::class, ClickClearDestinationAddressInputEvent::class, OriginAddressInputEditedEvent::class,
    DestinationAddressInputEditedEvent::class, ClickIdleAddPassengerEvent::class, ClickIdleRemovePassengerEvent::class,
    OriginAddressResponseEvent::class, DestinationGeocodeAddressResponseEvent::class, PaymentMethodClickedEvent::class,
    ProfileSwitcherClickedEvent::class, ChangePersonaRequestSent::class, ChangePersonaErrorEvent::class, PersonaChangeResponseEvent::class,
    MapReadyEvent::class, ClickIdleCurrentLocationButtonEvent::class, DeeplinkReceivedEvent::class, CameraInZoneChangedEvent::class,
    ManualSelectionOriginResponseEvent::class, ManualSelectionOriginErrorEvent::class, HomeTimeslotsErrorEvent::class,
    ClickInactiveManualSelectionOriginDialogButtonEvent::class, ClickManualSelectionOriginListDialogCloseButtonEvent::class,
    ClickOriginWhitelistSelectedEvent::class, ClickSetDestinationEvent::class, ManualSelectionDestinationResponseEvent::class,
    ManualSelectionDestinationErrorEvent::class, ClickInactiveManualSelectionDestinationDialogButtonEvent::class,
    ClickManualSelectionDestinationListDialogCloseButtonEvent::class, ClickDestinationWhitelistSelectedEvent::class,
    ClickMapMarkerAnimationFinishedEvent::class, ClickMapMarkerAnimationCanceledEvent::class, PoiSelectedEvent::class,
    DropoffSuggestionClickEvent::class, DropoffSuggestionManualSelectionClickEvent::class, MapMoveToDropoffSuggestionFinishedEvent::class,
    ClickMapMarkerEvent::class, PickupDropoffBottomStateChangedEvent::class, ClickSetOnMapEvent::class,
    DestinationAddressPlaceDetailsRequestSentEvent::class, AddressPlaceDetailsResponseEvent::class,
    ClickOriginAddressBubbleViewEvent::class, ClickDestinationAddressBubbleViewEvent::class,
    ClickExitAppDialogPositiveEvent::class, ClickExitAppDialogNegativeEvent::class, ClickIdleChangePlusOneTypesDoneEvent::class,
    IdlePlusOneTypesErrorEvent::class, ClickSwapOriginAndDestinationEvent::class, SwapOriginAndDestinationFinishedEvent::class,
    OnActivePersonaChangedEvent::class, ClickOriginOutOfZoneButtonEvent::class, ClickDestinationOutOfZoneButtonEvent::class,
    ClickAddDestinationSuggestionToFavoriteEvent::class, ClickAddOriginSuggestionToFavoriteEvent::class,
    AddDestinationToFavoriteAddressPlaceDetailsResponseEvent::class,
    AddOriginToFavoriteAddressPlaceDetailsResponseEvent::class, AddedFavoriteFinishedEvent::class,
    ClickToolbarWavButtonEvent::class, ClickPositiveWavConfirmationEvent::class, ClickNegativeWavConfirmationEvent::class,
    WavToggleUpdateResponseEvent::class, WavToggleUpdateErrorEvent::class,
    ClickIdleLocationButtonWithGpsTurnedOffEvent::class,
    ClickIdleEnableLocationServicesDialogPositiveEvent::class, ClickHomeTimeslotsErrorDialogOkEvent::class,
    ClickIdleEnableLocationServicesDialogNegativeEvent::class, PickupDropoffBottomStateInitEvent::class,
    ClickDismissPoiSelectionAnimationFinishedEvent::class, ClickDismissPoiSelectionAnimationCanceledEvent::class,
    ShowOriginManualSelectionBeforeProposalEvent::class, UpdatedPermittedAreasInEditOriginAddressEvent::class,
    UpdatedPermittedAreasAfterSelectedOriginAddressSuggestionEvent::class,
    UpdatedPermittedAreasAfterClickToEditOriginAddressEvent::class,
    ClickRefreshEmailVerificationEvent::class, ClickRefreshEmailVerificationFinishedEvent::class,
    ClickSearchDestinationAddressViewEvent::class,
    RefreshViewModelsFromLegacyEvent::class,
    ClickShowLineDetailsEvent::class,
    ClickCloseLineDetailsEvent::class,
    LegacyResetDropoffEvent::class,
    LegacyResetPickupEvent::class,
    NewPoiPageEvent::class
    ]
)
class IdleEventHandler : BaseIdleEventHandler, IdleStateEventHandler {

    private val poiSuggestionsController: PoiSuggestionsController
    private val serviceAreaUseCase: ManualPolygonByLocation
    private val timeslotsUseCase: OriginChangeUseCase

    // The no-argument wiring builds the default collaborators. Every polygon-related use case gets
    // the delegate from PolygonsUpdateDelegateModule, so they all read polygon data through that
    // one delegate rather than each holding its own source.
    constructor(stateMachine: StateMachine) : this(
        stateMachine,
        PoiSuggestionsController(
            ViaRiderApplication.getInstance(),
            RepositoryManager(ViaRiderApplication.getInstance()),
            ProcessLifecycleOwner.get()
        ),
        ManualPolygonByLocation(PolygonsUpdateDelegateModule.getPolygonsUpdateDelegate()),
        ServiceAreaPolygonsUseCase(PolygonsUpdateDelegateModule.getPolygonsUpdateDelegate()),
        PolygonsUpdateDelegateModule.getPolygonsUpdateDelegate(),
        UpdatePolygonBlockerByOriginLocationUseCase(
            PolygonsUpdateDelegateModule.getPolygonsUpdateDelegate(),
            SubservicesModule.getInstance().getSubservicesDataSource(),
            AccountDataManager.getInstance()
        ),
        RiderDependencies.getInstance().getServiceAreaRepository(),
        ServiceAreaSelectionUseCase.getInstance()
    )

    // Called when the map finishes moving to a dropoff suggestion. The map target becomes the
    // destination, and the next state depends on whether that point falls inside a manually
    // selectable polygon.
    override fun handleMapMoveToDropoffSuggestionFinished(
        state: State<*>,
        event: MapMoveToDropoffSuggestionFinishedEvent
    ): State<*> {
        var resultState: State<*>
        val mapTargetLocation =
            ViaLatLng(
                event.payload.target.latitude,
                event.payload.target.longitude
            )
        val statePayload = getIdleStatePayload(state)
        // The camera position and zoom are stored first, so both resulting states restore the map
        // exactly where the move ended.
        statePayload.currentMapLocation = mapTargetLocation
        statePayload.cameraZoomLevel = event.payload.zoom

        // The destination coordinates are set before the polygon lookup. The manual-selection
        // branch then keeps the raw target point together with the polygon label.
        statePayload.destinationLatLng = mapTargetLocation
        val selectedDestinationFromServiceArea =
            serviceAreaUseCase.invoke(location = mapTargetLocation.googleStyleLatLng)
        // This is assigned even when the lookup returns null. That clears any polygon left over
        // from an earlier selection, so a stale area is not carried into SetDestinationState.
        statePayload.corePayload.destinationManuallySelectedPolygon =
            selectedDestinationFromServiceArea

        if (selectedDestinationFromServiceArea != null) {
            // A polygon has no street address, so its label fills all three address fields. For
            // example, a polygon labelled "Terminal A" shows "Terminal A" wherever any part of the
            // address is displayed.
            statePayload.destinationAddress = AddressEntity(
                selectedDestinationFromServiceArea.label,
                selectedDestinationFromServiceArea.label,
                selectedDestinationFromServiceArea.label
            )
            // The manual-selection state class is resolved by the base handler rather than fixed
            // here.
            val stateBuilder =
                State.builder(manualSelectionDestinationStateClass).setPayload(statePayload)
            resultState = stateMachine.buildState(stateBuilder)
        } else {
            // Outside any polygon, the payload is rebuilt from the state with the target converted
            // to ViaLatLng. Nothing from the manual-selection branch is written into this payload.
            resultState = stateMachine.buildState(
                State.builder(SetDestinationState::class.java)
                    .setPayload(
                        getIdleStateWithPayload(
                            state,
                            null,
                            GeoUtils.latLngToViaLatLng(event.payload.target)
                        )
                    )
            )
        }
        return resultState

    }

    // Called when a map move is interrupted. The camera's last target is treated as the chosen
    // location, and the flow continues from there.
    override fun handleMapMoveCanceled(
        state: State<*>,
        event: MapMoveCanceledEvent
    ): State<*> {
        val mapTargetLocation = ViaLatLng(
            event.payload.target.latitude,
            event.payload.target.longitude
        )
        var statePayload = getIdleStatePayload(state)
        statePayload.currentMapLocation = mapTargetLocation
        // Time slots are notified of the target as an origin before the state is checked. This
        // happens for every state, including states that fall through to the else branch unchanged
        // and the destination-after-proposal case.
        timeslotsUseCase.onOriginSelected(mapTargetLocation)
        // Branch order matters. The `is` check accepts subclasses of
        // SetDestinationAfterProposalState. The next branch compares classes exactly, so a
        // subclass of DestinationMapReadyAndMovingState skips it and only matches later if it is
        // one of the listed moving states.
        val nextStateClass = when (state) {
            is SetDestinationAfterProposalState -> {
                // The predefined suggestions are built while the payload is still the plain idle
                // payload. The wrapping on the next step then carries them into the edit state.
                statePayload.destinationAddressesSuggestions = buildPredefinedSuggestions(
                    true,
                    corePayload = corePayloadOf(state)
                )
                // EditDestinationAddressState expects the edit payload type, so the idle payload
                // is wrapped instead of being passed as it is.
                statePayload = EditIdleAddressStatePayload(statePayload)
                EditDestinationAddressState::class.java
            }
            state.javaClass == DestinationMapReadyAndMovingState::class.java -> {
                // In this state the cancelled move fixes the origin, not the destination.
                statePayload.originLatLng = mapTargetLocation
                // The destination-first setting decides which address screen comes next after the
                // map settles.
                if (repositoriesContainer.settingsManager.isDestinationFirstFlow())
                    SetDestinationState::class.java
                else
                    SetOriginState::class.java
            }
            // These moving states leave the payload's origin and destination untouched. Only
            // currentMapLocation is updated before moving on.
            ObjectUtils.isInstanceOfAny(
                element = state,
                classes = *arrayOf(
                    SetOriginMapMovingState::class.java,
                    MovingToPreviousOriginLocationState::class.java, SetDestinationMapMovingState::class.java
                )
            ) -> {
                if (repositoriesContainer.settingsManager.isDestinationFirstFlow())
                    SetDestinationState::class.java
                else
                    SetOriginState::class.java
            }
            else -> return state
        }
        return stateMachine.buildState(
            State.builder(nextStateClass)
                .setReuseLastState(false)
                .setPayload(statePayload)
        )
    }

    // Closing the destination list dialog returns to the state saved when manual selection began,
    // if there is one. Otherwise it falls back to SetDestinationState.
    override fun handleClickManualSelectionDestinationListDialogClose(
        state: State<*>,
        event: ClickManualSelectionDestinationListDialogCloseButtonEvent
    ): State<*> {
        // The saved state is removed from the stack as it is read. A second close with nothing
        // left saved takes the fallback path.
        val typeAndPayload = popManualSelectionReturnState()
        val newState: State<*>
        if (typeAndPayload != null) {
            // The saved payload object is modified in place before the state is built, so the
            // destination chosen during selection does not survive the return.
            newState = buildState(
                State.builder(typeAndPayload.javaClass)
                    .setPayload(typeAndPayload.payload)
                    .apply {
                        (typeAndPayload.payload as? IdleStatePayload)?.apply {
                            //cleaning selected destination
                            destinationLatLng = null
                            destinationAddress = null
                        }
                    }
                    .setReuseLastState(true)
            )
        } else {
            // Without a saved state, the current payload is kept and only the destination address
            // may change.
            val payload = getIdleStatePayload(state)
            // event.payload is null when the dialog was closed without choosing a card. In that
            // case the existing destination address is left as it was.
            val selectedDestination = event.payload
            //in case of click on dialog card we generate address from dialog data
            if (selectedDestination != null) {
                // As with polygons, the card label fills every address field.
                payload.destinationAddress = AddressEntity(
                    selectedDestination.label,
                    selectedDestination.label,
                    selectedDestination.label
                )
            }
            // No reuse flag is set here, unlike the saved-state branch, which asks to reuse the
            // last state.
            newState = buildState(
                State.builder(SetDestinationState::class.java)
                    .setPayload(payload)
            )
        }

        return newState
    }

}
