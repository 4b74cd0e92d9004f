package via.rider.statemachine.eventhandlers

import android.text.TextUtils
import ridewithvia.RMVOnDemand.R
import via.rider.infra.logging.ViaLogger
import via.rider.infra.utils.ListUtils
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
import via.rider.statemachine.states.idle.IdleChangePlusOneTypesErrorDialogState
import via.rider.statemachine.states.idle.IdleEnableLocationServicesDialogState
import via.rider.statemachine.states.idle.IdleState
import via.rider.statemachine.states.idle.SetDestinationState
import via.rider.statemachine.states.idle.suggestions.EditDestinationAddressState
import via.rider.statemachine.states.idle.suggestions.UpdatePermittedAreasInClickToEditOriginAddressState
import via.smvvm.payload.AlertDialogPayload
import via.smvvm.payload.AlertDialogPayloadHolder
import via.statemachine.State
import via.statemachine.annotations.AutoEventHandler

/**
 * Handle events relating to idle state.
 */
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
        NewPoiPageEvent::class
    ]
)
/**
 * Handles idle-flow events listed in the annotation; each handler takes the current state and
 * returns the next state for the state machine to show.
 */
class IdleEventHandler : BaseIdleEventHandler(), IdleStateEventHandler {
    companion object {
        private val logger = via.rider.infra.logging.ViaLogger.getLogger("IdleEventHandler")
    }

    override fun handleClickIdleLocationButtonWithGpsTurnedOff(state: State<*>, event: ClickIdleLocationButtonWithGpsTurnedOffEvent): State<*> {
        val payload = buildIdlePayload(state)
        val idleEnableLocationServicesDialogPayload = AlertDialogPayload.Builder()
            .message(R.string.please_enable_location)
            .positiveButton(R.string.open_location_settings)
            .negativeButton(R.string.cancel)
            .cancelable(false)
            .build()
        (payload as AlertDialogPayloadHolder).alertDialogPayload = idleEnableLocationServicesDialogPayload
        return stateMachine.buildState(State.builder(IdleEnableLocationServicesDialogState::class.java).setPayload(payload))
    }

    override fun handleOriginAddressResponse(state: State<*>, event: OriginAddressResponseEvent): State<*> {
        val eventPayload = event.payload
        val statePayload = buildIdlePayload(state)
        // A missing map location counts as out of zone, so the origin is cleared rather than taken
        // from the response.
        var inZone = statePayload.currentMapLocation != null && isRoutePermitted(statePayload.currentMapLocation.lat, statePayload.currentMapLocation.lng)
        if (inZone) {
            statePayload.originAddress = eventPayload.originAddress()
        } else {
            // Out of zone the response address is dropped, so the origin never points outside a
            // permitted route area.
            statePayload.originAddress = null
        }
        statePayload.inZone = inZone

        val newState: State<*>
        // Only idle states get the updated payload; any other state is rebuilt from its own
        // unchanged payload and reused, so a late response never writes into a non-idle screen.
        if (state is IdleState<*>) {
            val stateBuilder = State.builder(state.javaClass)
                .setPayload(statePayload)
                .setReuseLastState(false)

            // The class is compared exactly, so subclasses of SetDestinationState do not get their
            // suggestions rebuilt here.
            if (state::class.java == SetDestinationState::class.java) {
                // The payload is changed after the builder was created; this still takes effect
                // because the builder holds this same payload object until buildState runs.
                statePayload.destinationAddressesSuggestions = buildPredefinedSuggestions(true, corePayloadOf(state))
            }
            newState = stateMachine.buildState(stateBuilder)
        } else {
            newState = stateMachine.buildState(
                State.builder(state.javaClass)
                    .setPayload(state.payload)
                    .setReuseLastState(true)
            )
        }
        return newState
    }

    override fun handleClickClearDestinationAddressInput(state: State<*>, event: ClickClearDestinationAddressInputEvent): State<*> {
        val payload = getEditIdleAddressPayload(state)
        // Destination text, address and coordinates are cleared together so no stale location
        // stays behind an empty field.
        payload.destinationAddressInputText = ""
        payload.destinationAddress = null
        payload.destinationLatLng = null
        payload.destinationAddressesSuggestions = buildPredefinedSuggestions(true, corePayloadOf(state))
        // Paging of points of interest restarts from the first page after the input is cleared.
        payload.poiPageIndex = 0

        return stateMachine.buildState(
            State.builder(EditDestinationAddressState::class.java)
                .setPayload(payload)
                .setReuseLastState(false)
        )
    }

    override fun handleUpdatedPermittedAreasInEditOriginAddress(
        state: State<*>,
        event: UpdatedPermittedAreasInEditOriginAddressEvent
    ): State<*> {
        // If the destination editor is already in history, it is updated in place and returned,
        // keeping its typed text and suggestions rather than starting over.
        var newState: State<*>? = stateMachine.getStateInHistoryByClassType(EditDestinationAddressState::class.java)
        val payload = buildIdlePayload(state)
        if (newState != null) {
            val stateInHistoryPayload: EditIdleAddressStatePayload = newState.payload as EditIdleAddressStatePayload
            // The keyboard is forced open because the user returns to text entry.
            stateInHistoryPayload.corePayload.keyboardOpen = true
            // Sheet state, map location, origin and passenger counts are copied from the current
            // payload so the restored editor matches what was changed while it was in history.
            stateInHistoryPayload.corePayload.bottomSheetState = payload.bottomSheetState
            stateInHistoryPayload.currentMapLocation = payload.currentMapLocation
            stateInHistoryPayload.originAddress = payload.originAddress
            stateInHistoryPayload.originLatLng = payload.originLatLng
            stateInHistoryPayload.passengersCount = payload.passengersCount
            stateInHistoryPayload.plusOneTypesItemsCount = payload.plusOneTypesItemsCount
            // Predefined suggestions replace the stored ones when the list is empty or the input
            // text is empty, so a blank field never shows results from an earlier search.
            if (ListUtils.isEmpty(stateInHistoryPayload.destinationAddressesSuggestions) || TextUtils.isEmpty(stateInHistoryPayload.destinationAddressInputText)) {
                stateInHistoryPayload.destinationAddressesSuggestions = buildPredefinedSuggestions(
                    true, corePayloadOf(state)
                )
            }
        } else {
            // With no editor in history a new one is built from the idle payload, always starting
            // with predefined suggestions.
            val editIdleAddressStatePayload = EditIdleAddressStatePayload(payload)
            editIdleAddressStatePayload.destinationAddressesSuggestions = buildPredefinedSuggestions(
                true, corePayloadOf(state)
            )
            newState = stateMachine.buildState(
                State.builder(EditDestinationAddressState::class.java)
                    .setPayload(editIdleAddressStatePayload)
            )
        }
        // The history state is returned as is, without going through buildState.
        return newState
    }

    override fun handleClickRefreshEmailVerificationFinished(state: State<*>, event: ClickRefreshEmailVerificationFinishedEvent): State<*> {
        // Goes back to the state saved under this key; the key string must match the one used when
        // that state was saved.
        return stateMachine.popSavedPreviousStateByKey("via.rider.statemachine.eventhandlers.IdleEventHandler.CLICK_REFRESH_MAIL_STATE_KEY")
    }

    override fun handleClickDestinationAddressBubbleView(
        state: State<*>,
        event: ClickDestinationAddressBubbleViewEvent
    ): State<*> {
        // A tap on the destination bubble behaves exactly like a tap on the destination address
        // view.
        return handleClickDestinationAddressView(state, event)
    }

    // Editing the origin first passes through a state that updates permitted areas; a later event
    // moves on to the editor once the areas are known.
    override fun handleClickOriginAddressView(state: State<*>, event: ClickOriginAddressViewEvent): State<*> {
        val payload = getEditIdleAddressPayload(state)
        return stateMachine.buildState(
            State.builder(UpdatePermittedAreasInClickToEditOriginAddressState::class.java)
                .setPayload(payload)
        )
    }

    override fun handleClickOriginAddressBubbleView(state: State<*>, event: ClickOriginAddressBubbleViewEvent): State<*> {
        return buildEditOriginAddressState(state)
    }

    override fun handleIdlePlusOneTypesError(state: State<*>, event: IdlePlusOneTypesErrorEvent): State<*> {
        // The error dialog payload is built from the current state, so closing the dialog can go
        // back to the same idle data.
        val newStatePayload = withErrorDialog(state, event)
        return stateMachine.buildState(
            State.builder(IdleChangePlusOneTypesErrorDialogState::class.java)
                .setPayload(newStatePayload)
        )
    }
}
