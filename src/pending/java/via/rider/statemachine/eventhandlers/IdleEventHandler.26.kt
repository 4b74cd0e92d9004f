package via.rider.statemachine.eventhandlers

import via.rider.features.common.drawer.DrawerRouter
import via.rider.features.timeslots.usecase.OriginChangeUseCase
import via.rider.model.MarkerType
import via.rider.model.RequestedPickupDropoffEvent
import via.rider.repository.PredefinedSuggestedPoisRepository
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
import via.rider.statemachine.payload.IdleStatePayload
import via.rider.statemachine.states.idle.SetDestinationState
import via.rider.statemachine.states.idle.SetOriginState
import via.rider.statemachine.states.idle.suggestions.EditDestinationAddressState
import via.rider.statemachine.states.idle.suggestions.EditOriginAddressState
import via.statemachine.State
import via.statemachine.TypeAndPayload
import via.statemachine.annotations.AutoEventHandler

@AutoEventHandler(
    events = [
        KeyboardVisibilityChangeEvent::class,
        ClickActivityBackButtonEvent::class,

        OriginSuggestionsWithDetailsEvent::class,
        DestinationSuggestionsWithDetailsEvent::class,
        ClickOriginSuggestionEvent::class,
        ClickDestinationSuggestionEvent::class,
        ClickSetOriginEvent::class,
        ClickOriginAddressViewEvent::class,
        ClickDestinationAddressViewEvent::class,
        MapMoveStartedEvent::class,
        MapMoveFinishedEvent::class,
        MapMoveCanceledEvent::class,
        ResetOriginEvent::class,
        ResetDestinationEvent::class,
        ClickClearOriginAddressInputEvent::class,
        OriginAddressSuggestionsResponseEvent::class,
        DestinationAddressSuggestionsResponseEvent::class,
        ClickClearDestinationAddressInputEvent::class,
        OriginAddressInputEditedEvent::class,
        DestinationAddressInputEditedEvent::class,
        ClickIdleAddPassengerEvent::class,
        ClickIdleRemovePassengerEvent::class,
        OriginAddressResponseEvent::class,
        DestinationGeocodeAddressResponseEvent::class,
        PaymentMethodClickedEvent::class,
        ProfileSwitcherClickedEvent::class,
        ChangePersonaRequestSent::class,
        ChangePersonaErrorEvent::class,
        PersonaChangeResponseEvent::class,
        MapReadyEvent::class,
        ClickIdleCurrentLocationButtonEvent::class,
        DeeplinkReceivedEvent::class,
        CameraInZoneChangedEvent::class,
        ManualSelectionOriginResponseEvent::class,
        ManualSelectionOriginErrorEvent::class,
        HomeTimeslotsErrorEvent::class,
        ClickInactiveManualSelectionOriginDialogButtonEvent::class,
        ClickManualSelectionOriginListDialogCloseButtonEvent::class,
        ClickOriginWhitelistSelectedEvent::class,
        ClickSetDestinationEvent::class,
        ManualSelectionDestinationResponseEvent::class,
        ManualSelectionDestinationErrorEvent::class,
        ClickInactiveManualSelectionDestinationDialogButtonEvent::class,
        ClickManualSelectionDestinationListDialogCloseButtonEvent::class,
        ClickDestinationWhitelistSelectedEvent::class,
        ClickMapMarkerAnimationFinishedEvent::class,
        ClickMapMarkerAnimationCanceledEvent::class,
        PoiSelectedEvent::class,
        DropoffSuggestionClickEvent::class,
        DropoffSuggestionManualSelectionClickEvent::class,
        MapMoveToDropoffSuggestionFinishedEvent::class,
        ClickMapMarkerEvent::class,
        PickupDropoffBottomStateChangedEvent::class,
        ClickSetOnMapEvent::class,
        DestinationAddressPlaceDetailsRequestSentEvent::class,
        AddressPlaceDetailsResponseEvent::class,
        ClickOriginAddressBubbleViewEvent::class,
        ClickDestinationAddressBubbleViewEvent::class,
        ClickExitAppDialogPositiveEvent::class,
        ClickExitAppDialogNegativeEvent::class,
        ClickIdleChangePlusOneTypesDoneEvent::class,
        IdlePlusOneTypesErrorEvent::class,
        ClickSwapOriginAndDestinationEvent::class,
        SwapOriginAndDestinationFinishedEvent::class,
        OnActivePersonaChangedEvent::class,
        ClickOriginOutOfZoneButtonEvent::class,
        ClickDestinationOutOfZoneButtonEvent::class,
        ClickAddDestinationSuggestionToFavoriteEvent::class,
        ClickAddOriginSuggestionToFavoriteEvent::class,
        AddDestinationToFavoriteAddressPlaceDetailsResponseEvent::class,
        AddOriginToFavoriteAddressPlaceDetailsResponseEvent::class,
        AddedFavoriteFinishedEvent::class,
        ClickToolbarWavButtonEvent::class,
        ClickPositiveWavConfirmationEvent::class,
        ClickNegativeWavConfirmationEvent::class,
        WavToggleUpdateResponseEvent::class,
        WavToggleUpdateErrorEvent::class,
        ClickIdleLocationButtonWithGpsTurnedOffEvent::class,
        ClickIdleEnableLocationServicesDialogPositiveEvent::class,
        ClickHomeTimeslotsErrorDialogOkEvent::class,
        ClickIdleEnableLocationServicesDialogNegativeEvent::class,
        PickupDropoffBottomStateInitEvent::class,
        ClickDismissPoiSelectionAnimationFinishedEvent::class,
        ClickDismissPoiSelectionAnimationCanceledEvent::class,
        ShowOriginManualSelectionBeforeProposalEvent::class,
        UpdatedPermittedAreasInEditOriginAddressEvent::class,
        UpdatedPermittedAreasAfterSelectedOriginAddressSuggestionEvent::class,
        UpdatedPermittedAreasAfterClickToEditOriginAddressEvent::class,
        ClickRefreshEmailVerificationEvent::class,
        ClickRefreshEmailVerificationFinishedEvent::class,
        ClickSearchDestinationAddressViewEvent::class,
        RefreshViewModelsFromLegacyEvent::class,
        ClickShowLineDetailsEvent::class,
        ClickCloseLineDetailsEvent::class,
        LegacyResetDropoffEvent::class,
        LegacyResetPickupEvent::class,
        NewPoiPageEvent::class,
    ],
)
/**
 * Event Handler for when Idle State is active
 *
 */
class IdleEventHandler(
    private val timeslotsUseCase: OriginChangeUseCase,
    private val drawerRouter: DrawerRouter,
    private val predefinedSuggestedPoisRepository: PredefinedSuggestedPoisRepository,
) : BaseIdleEventHandler(),
    IdleStateEventHandler {
    companion object {
        /**
         * The key is fully qualified with this class's name so it does not collide with other
         * entries in the state machine's saved-state store.
         */
        private const val CLICK_MAP_MARKER_SAVED_STATE_KEY = "via.rider.statemachine.eventhandlers.IdleEventHandler.CLICK_MAP_MARKER_SAVED_STATE_KEY"
    }

    override fun handleClickDismissPoiSelectionAnimationFinished(
        state: State<*>,
        event: ClickDismissPoiSelectionAnimationFinishedEvent,
    ): State<*> {
        var state: State<*> = state
        // Popping removes the entry under this key. A second finished event for the same dismissal
        // therefore finds nothing and returns the incoming state unchanged.
        val savedState: TypeAndPayload? =
            stateMachine.popSavedPreviousStateByKey(
                CLICK_MAP_MARKER_SAVED_STATE_KEY,
            )
        if (savedState != null) {
            // The payload type check comes first because only an IdleStatePayload carries the
            // origin fields copied below. A saved entry with any other payload is rebuilt through
            // the reuse branch further down.
            if (savedState.payload is IdleStatePayload) {
                val savedStateClass = savedState.javaClass
                val payload = getIdleStatePayload(state)

                // Only origin fields are taken from the saved payload. The destination and every
                // other field stay as they are in the current payload, so edits made while the POI
                // selection was shown survive the dismissal.
                payload.originLatLng = (savedState.payload as? IdleStatePayload)?.originLatLng
                payload.originAddress = (savedState.payload as? IdleStatePayload)?.originAddress
                payload.originFavorite = (savedState.payload as? IdleStatePayload)?.originFavorite
                payload.originPoiEntity = (savedState.payload as? IdleStatePayload)?.originPoiEntity
                (savedState.payload as? IdleStatePayload)?.originManuallySelectedPolygon?.let {
                    payload.originSelectedPolygon = it
                }
                // The payload passed here is the current state's payload after the origin fields
                // were replaced in place, not the saved payload object.
                state = buildState(savedStateClass, payload, false)
            } else {
                state = buildState(savedState.javaClass, true)
            }
        }
        // With no saved entry under the key, the state that was passed in is returned as is.
        return state
    }

    override fun handleResetDestination(
        state: State<*>,
        event: ResetDestinationEvent,
    ): State<*> {
        val idleStatePayload = getIdleStatePayload(state)
        // The analytics event is read from the shared analytics context, updated, and pushed back.
        // Resetting the destination therefore restarts the pickup/dropoff flow timing from this
        // moment.
        val requestedPickupDropoffEvent = RequestedPickupDropoffEvent.getFromAnalyticsContext()
        // flowStartTs is in epoch milliseconds.
        requestedPickupDropoffEvent.flowStartTs = System.currentTimeMillis()

        requestedPickupDropoffEvent.pushToAnalyticsContext()

        // Only the destination address is cleared. The origin and the rest of the idle payload
        // carry into SetDestinationState.
        return stateMachine.buildState(
            State.builder(SetDestinationState::class.java)
                .setPayload(idleStatePayload.setDestinationAddress(null)),
        )
    }

    override fun handleOnActivePersonaChanged(
        state: State<*>,
        event: OnActivePersonaChangedEvent,
    ): State<*> {
        val payload = getIdleStatePayload(state)
        // The flag is set on the existing payload, and the same state class is rebuilt. The
        // handler stays in whatever idle state was active and only marks the persona change for
        // that state to act on.
        payload.activePersonaChanged = true
        return buildState(
            state.javaClass,
            payload,
        )
    }

    override fun handleClickSwapOriginAndDestination(
        state: State<*>,
        event: ClickSwapOriginAndDestinationEvent,
    ): State<*> {
        val payload = getEditIdleAddressPayload(state)
        // The swap also flips which side is being edited. From EditOriginAddressState it moves to
        // EditDestinationAddressState. From any other state, including
        // EditDestinationAddressState, it moves to EditOriginAddressState.
        val nextStateClass =
            if (state is EditOriginAddressState) {
                EditDestinationAddressState::class.java
            } else {
                EditOriginAddressState::class.java
            }

        // These locals must be read before any assignment below, since each pair is swapped by
        // overwriting the origin side first. Without them the destination side would receive its
        // own old value. For example, origin A and destination B would end as A/A or B/B instead
        // of B/A.
        val tempOriginAddress = payload.originAddress
        val tempOriginAddressInputText = payload.originAddressInputText
        val tempOriginSelectedSuggestion = payload.selectedOriginSuggestion
        val tempOriginAddressesSuggestions = payload.originAddressesSuggestions
        val tempOriginLatLng = payload.originLatLng
        // The origin marker is captured before either setMarker call for the same reason. Setting
        // ORIGIN_MARKER first would otherwise lose the old origin marker.
        val tempOriginMarker = payload.getMarker(MarkerType.ORIGIN_MARKER)

        payload.originAddress = payload.destinationAddress
        payload.destinationAddress = tempOriginAddress
        payload.originAddressInputText = payload.destinationAddressInputText
        payload.destinationAddressInputText = tempOriginAddressInputText
        payload.selectedOriginSuggestion = payload.selectedDestinationSuggestion
        payload.selectedDestinationSuggestion = tempOriginSelectedSuggestion
        payload.originAddressesSuggestions = payload.destinationAddressesSuggestions
        payload.destinationAddressesSuggestions = tempOriginAddressesSuggestions
        payload.originLatLng = payload.destinationLatLng
        payload.destinationLatLng = tempOriginLatLng

        // The destination marker is read and written to the origin before the destination slot is
        // overwritten with the saved origin marker.
        payload.setMarker(MarkerType.ORIGIN_MARKER, payload.getMarker(MarkerType.DESTINATION_MARKER))
        payload.setMarker(MarkerType.DESTINATION_MARKER, tempOriginMarker)
        // This runs after the swap, so originLatLng here is the former destination location. The
        // value may be null if no destination location was set before the swap.
        timeslotsUseCase.onOriginSelected(payload.originLatLng)

        return stateMachine.buildState(
            State.builder(nextStateClass)
                .setPayload(payload),
        )
    }

    override fun handleClickInactiveManualSelectionDestinationDialogButton(
        state: State<*>,
        event: ClickInactiveManualSelectionDestinationDialogButtonEvent,
    ): State<*> {
        // The saved return state is popped, so it is consumed by this click. A later click with
        // nothing saved falls back to SetDestinationState.
        val savedState = popManualSelectionReturnState()
        return savedState?.let {
            buildState(
                State.builder(it.javaClass)
                    .setReuseLastState(true),
            )
        } ?: run {
            stateMachine.buildState(
                State.builder(SetDestinationState::class.java)
                    .setReuseLastState(true),
            )
        }
    }

    override fun handleOriginSuggestionsWithDetails(
        state: State<*>,
        event: OriginSuggestionsWithDetailsEvent,
    ): State<*> {
        // Reuse is turned off here, so SetOriginState is built from the current idle payload
        // rather than from a previously kept instance.
        return stateMachine.buildState(
            State.builder(SetOriginState::class.java)
                .setPayload(getIdleStatePayload(state))
                .setReuseLastState(false),
        )
    }

}
