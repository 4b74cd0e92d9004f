package via.rider.statemachine.eventhandlers

import android.text.TextUtils
import via.rider.features.liveactivity.manager.RideStateReader
import via.rider.features.timeslots.di.TimeslotsUseCaseComponent
import via.rider.features.timeslots.usecase.OriginChangeUseCase
import via.rider.infra.utils.ListUtils
import via.rider.model.MarkerType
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
import via.rider.statemachine.states.idle.IdleChangePlusOneTypesState
import via.rider.statemachine.states.idle.IdleState
import via.rider.statemachine.states.idle.suggestions.EditDestinationAddressState
import via.rider.statemachine.states.idle.suggestions.EditOriginAddressState
import via.rider.statemachine.states.idle.suggestions.RequestingAddDestinationSuggestionToFavoriteAddressPlaceDetailsState
import via.rider.statemachine.states.idle.suggestions.SetOriginLastKnownLocationState
import via.rider.statemachine.states.interfaces.EditIdleAddressStateInterface
import via.rider.statemachine.states.interfaces.SetOnMapInterface
import via.rider.statemachine.states.proposal.ProposalState
import via.rider.statemachine.states.proposal.preschedule.PrescheduleState
import via.smvvm.payload.AlertDialogPayload
import via.statemachine.State
import via.statemachine.annotations.AutoEventHandler

@Suppress("TooManyFunctions", "ComplexCondition", "LargeClass")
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
class IdleEventHandler : BaseIdleEventHandler(), IdleStateEventHandler {
    companion object;

    private val liveActivityManager: RideStateReader = RideStateReader
    private val timeslotsUseCase: OriginChangeUseCase = TimeslotsUseCaseComponent.provideOriginChangeUseCase()

    override fun handlePickupDropoffBottomStateChanged(
        state: State<*>,
        event: PickupDropoffBottomStateChangedEvent,
    ): State<*> {
        var state: State<*> = state
        val payload = state.getIdleStatePayload()
        // Preschedule and proposal states are passed through untouched; the bottom sheet only
        // drives idle address editing, so for those states the incoming state is returned as is.
        if (state !is PrescheduleState && state !is ProposalState) {
            // Equal sheet state means nothing to recompute: the current state is rebuilt with its
            // own payload and returned, so none of the collapse or expand branches below run and
            // no history entries are removed.
            if (payload.corePayload.bottomSheetState == event.payload?.toInt()) { // If the state hasn't changed
                return getStateMachine().buildState(State.builder(state.javaClass).setPayload(state.payload))
            }
            // The new sheet state is written before the dragging check, so later reads of
            // isBottomSheetDragging and isBottomSheetCollapsed see the value carried by this event
            // rather than the previous one.
            payload.bottomSheetState = event.payload.toInt()
            // While the sheet is being dragged the state class is kept and only the payload is
            // refreshed; switching between edit origin and edit destination is deferred until the
            // drag settles.
            if (payload.isBottomSheetDragging) {
                val newPayload =
                    when (state) {
                        is EditIdleAddressStateInterface -> state.getEditIdleAddressPayload()
                        else -> payload
                    }
                state =
                    stateMachine.buildState(State.builder(state.javaClass).setPayload(newPayload))
            } else {
                // This flag is the inverse of the destination-first setting and decides which edit
                // screen opens first; when destination-first is on, an in-zone rider lands on edit
                // destination.
                val isGuestEmailVerified =
                    !repositoriesContainer.settingsManager.isDestinationFirst()

                if (payload.isBottomSheetCollapsed) {
                    // When the bottom sheet is fully collapsed, reset destination but keep origin if set
                    // Exception: Show the map if the user is in the set on map flow
                    if (state is SetOnMapInterface) {
                        state =
                            stateMachine.buildState(
                                State.builder(state.javaClass).setPayload(payload),
                            )
                    } else if (payload.originLatLng == null) {
                        // Set default current location as origin when origin is not set
                        payload.originLatLng = currentLatLng
                        payload.destinationLatLng = null
                        payload.destinationAddress = null
                        // The timeslots use case is told about the fallback origin so its data
                        // follows the origin that was just set, not a previous one.
                        timeslotsUseCase.onOriginSelected(currentLatLng)

                        // Remove edit origin and edit destination states from history
                        stateMachine.removeStateFromHistoryByClassType(EditOriginAddressState::class.java)
                        stateMachine.removeStateFromHistoryByClassType(EditDestinationAddressState::class.java)

                        state =
                            clearDestinationAndBuildState(
                                payload,
                                isGuestEmailVerified,
                                SetOriginLastKnownLocationState::class.java,
                                false,
                            )
                    } else {
                        // Origin is already set, so only the destination is cleared and no target
                        // state class is forced.
                        state = clearDestinationAndBuildState(payload, isGuestEmailVerified, null, false)
                    }
                } else { // When the bottom sheet is not fully collapsed, show edit address state instead
                    // Exception: If the user is in the set on map flow, don't show the edit address state
                    if (state is SetOnMapInterface) {
                        state =
                            stateMachine.buildState(
                                State.builder(state.javaClass).setPayload(payload),
                            )
                    } else {
                        var editPayload = state.getEditIdleAddressPayload()
                        // Store core payload from current state in case of state change
                        val corePayload = editPayload.corePayload
                        // Store in-zone status from current state in case of state change
                        val isInZone = editPayload.isInZone

                        // Decide whether to show edit origin or destination address view
                        val nextState =
                            when {
                                // Staying in the edit state already shown keeps the expanded sheet
                                // on the same field instead of jumping between origin and
                                // destination.
                                state is EditDestinationAddressState || state is EditOriginAddressState ->
                                    state.javaClass
                                // Edit destination is chosen only when destination-first is on and
                                // the camera is in zone; every other case, including out of zone,
                                // opens edit origin.
                                !isGuestEmailVerified && isInZone -> EditDestinationAddressState::class.java
                                else -> EditOriginAddressState::class.java
                            } as Class<out IdleState<*>>

                        // If the address states have been initialized before in the state history,
                        // we want to get the edit idle address payload for that state
                        val stateInHistory =
                            stateMachine.getStateInHistoryByClassType(nextState) as EditIdleAddressStateInterface?
                        if (stateInHistory != null) {
                            // Reusing the payload from history keeps the rider's earlier
                            // suggestions and typed text for that field; only its core payload is
                            // replaced so shared trip data stays current.
                            editPayload = stateInHistory.statePayload as EditIdleAddressStatePayload
                            // Keep the current core payload on the restored payload
                            editPayload.corePayload = corePayload
                        }
                        // Update the bottom sheet state and in-zone status
                        editPayload.bottomSheetState = event.payload.toInt()
                        // The in-zone flag is copied back explicitly, since a payload restored
                        // from history would otherwise keep the value it had when it was stored.
                        editPayload.isInZone = isInZone
                        // Fill in predefined suggestions when the list or the input text is empty
                        if (nextState == EditDestinationAddressState::class.java &&
                            (ListUtils.isEmpty(editPayload.destinationAddressesSuggestions) || TextUtils.isEmpty(editPayload.destinationAddressInputText))
                        ) {
                            editPayload.destinationAddressesSuggestions = buildPredefinedSuggestions(true, state.corePayloadOf())
                        } else {
                            // This else branch also runs when the next state is edit destination
                            // but its list and input are already filled, so origin suggestions may
                            // still be rebuilt in that case.
                            if (ListUtils.isEmpty(editPayload.originAddressesSuggestions) || TextUtils.isEmpty(editPayload.originAddressInputText)) {
                                editPayload.originAddressesSuggestions = buildPredefinedSuggestions(false, state.corePayloadOf())
                            }
                        }

                        state =
                            stateMachine.buildState(
                                State.builder(nextState).setPayload(editPayload),
                            )
                    }
                }
            }
        }
        // When no branch replaces it, the original state object is returned unchanged.
        return state
    }

    override fun handleRefreshViewModelsFromLegacy(
        state: State<*>,
        event: RefreshViewModelsFromLegacyEvent,
    ): State<*> = buildState(state.javaClass, state.payload, true)

    override fun handleClickAddDestinationSuggestionToFavorite(
        state: State<*>,
        event: ClickAddDestinationSuggestionToFavoriteEvent,
    ): State<*> =
        stateMachine.buildState(
            State
                .builder(RequestingAddDestinationSuggestionToFavoriteAddressPlaceDetailsState::class.java)
                .setPayload(state.getEditIdleAddressPayload().setAddToFavoriteSuggestion(event.payload))
                .setReuseLastState(false),
        )

    override fun handleManualSelectionDestinationError(
        state: State<*>,
        event: ManualSelectionDestinationErrorEvent,
    ): State<*> {
        val payload =
            state.getIdleStatePayload().apply {
                // A failed manual destination selection clears both the marker and the selected
                // polygon so the map does not show a destination the server rejected.
                removeMarker(MarkerType.DESTINATION_MARKER)
                destinationManuallySelectedPolygon = null
                // The error message from the event is shown in a dialog while the state class
                // stays the same, so the rider stays on the current screen.
                alertDialogPayload = AlertDialogPayload.Builder().setMessage(event.payload.message).build()
            }

        return getStateMachine().buildState(State.builder(state.javaClass).setPayload(payload))
    }

    override fun handleClickIdleAddPassenger(
        state: State<*>,
        event: ClickIdleAddPassengerEvent,
    ): State<*> {
        var actualState = state
        val idleStatePayload = state.getIdleStatePayload()

        // With plus-one types enabled, the add button opens the type picker and the count is not
        // changed here.
        if (repositoriesContainer.featureToggleRepository.isPlusOneTypesEnabled) {
            // Plus-one types are enabled, navigate to IdleChangePlusOneTypesState
            actualState =
                stateMachine.buildState(
                    State.builder(IdleChangePlusOneTypesState::class.java).setPayload(idleStatePayload),
                )
        } else {
            // Increase the passenger count up to the allowed maximum
            val oldPassengersCount = idleStatePayload.passengersCount
            // The count only goes up while it is below the maximum; at the limit nothing is
            // tracked or rebuilt and the original state is returned. For example, with a maximum
            // of 4 a count of 3 becomes 4, and the next tap does nothing.
            if (oldPassengersCount < repositoriesContainer.featureToggleRepository.maxAllowedPassengersCount) {
                val newPassengersCount = oldPassengersCount.plus(1)
                idleStatePayload.passengersCount = newPassengersCount
                // Tracking receives both the new and the old count, so the analytics event records
                // the change itself, such as from 2 to 3.
                trackPassengerCountChanged(newPassengersCount, oldPassengersCount)

                actualState =
                    stateMachine.buildState(
                        State
                            .builder(state.javaClass)
                            .setPayload(idleStatePayload)
                            .setReuseLastState(false),
                    )
            }
        }

        return actualState
    }

}
