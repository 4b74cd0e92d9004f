package via.rider.statemachine.eventhandlers

import via.rider.controllers.PoiSuggestionsController
import via.rider.features.extra_passengers.di.repository.ExtraPassengersRepository
import via.rider.features.liveactivity.manager.RideStateReader
import via.rider.features.service_area.usecase.ManualPolygonByLocation
import via.rider.features.timeslots.usecase.OriginChangeUseCase
import via.rider.frontend.entity.ride.RideStatus
import via.rider.model.MarkerType
import via.rider.model.RequestedPickupDropoffEvent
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
import via.rider.statemachine.states.idle.WavToggleConfirmationDialogState
import via.rider.statemachine.states.idle.map.SetDestinationMovingToCurrentLocationState
import via.rider.statemachine.states.idle.map.SetDestinationMovingToOriginCurrentLocationState
import via.rider.statemachine.states.idle.map.SetOnMapDestinationMovingToCurrentLocationState
import via.rider.statemachine.states.idle.map.SetOnMapOriginMovingToCurrentLocationState
import via.rider.statemachine.states.idle.map.SetOriginMovingToCurrentLocationState
import via.rider.statemachine.states.idle.suggestions.EditDestinationAddressState
import via.rider.statemachine.states.idle.suggestions.EditOriginAddressState
import via.rider.statemachine.states.idle.suggestions.SetOnMapDestinationState
import via.rider.statemachine.states.idle.suggestions.SetOnMapOriginState
import via.rider.statemachine.states.loading.MapLoadingState
import via.rider.statemachine.states.loading.MapLoadingWithDeeplinkState
import via.smvvm.payload.AlertDialogPayload
import via.statemachine.State
import via.statemachine.annotations.AutoEventHandler
import via.statemachine.exceptions.IllegalEventInStateException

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
 * Handles the idle-screen events listed in the annotation. Rides in progress are checked through
 * the RideStateReader, and extra passengers are reset through the repository when a boarded ride's
 * pickup or dropoff is reset.
 */
class IdleEventHandler(
    private val poiSuggestionsController: PoiSuggestionsController,
    private val serviceAreaUseCase: ManualPolygonByLocation,
    private val liveActivityManager: RideStateReader,
    private val timeslotsUseCase: OriginChangeUseCase,
    private val extraPassengersRepository: ExtraPassengersRepository
) : BaseIdleEventHandler(), IdleStateEventHandler {

    /**
     * [ClickNegativeWavConfirmationEvent]
     * -> the saved state, or [WavToggleConfirmationDialogState] when none was saved
     */
    override fun handleClickNegativeWavConfirmation(
        state: State<*>,
        event: ClickNegativeWavConfirmationEvent
    ): State<*> {
        // Popping removes the saved entry. A second negative click therefore finds nothing and
        // falls back to the confirmation dialog state built from the current payload.
        val popSavedPreviousStateByKey = stateMachine.popSavedPreviousStateByKey(WAV_TOGGLE_SAVED_STATE_KEY)
        // The saved state is rebuilt from its own class and payload, so the screen returns to
        // exactly where the WAV flow started.
        return popSavedPreviousStateByKey?.let {
            buildState(
                it.javaClass,
                it.payload
            )!!
        } ?: buildState(WavToggleConfirmationDialogState::class.java, state.getIdleStatePayload())!!
    }

    /**
     * Set origin / set destination -> the matching "moving to current location" state
     */
    @SuppressWarnings("ComplexMethod")
    override fun handleClickIdleCurrentLocationButton(
        state: State<*>,
        event: ClickIdleCurrentLocationButtonEvent
    ): State<*> {
        // This stays null when the state is neither SetOriginState nor SetDestinationState. The
        // null is what leads to the IllegalEventInStateException below, and no analytics option is
        // recorded in that case.
        var stateClass: Class<*>? = null
        // The selection option is written into the shared analytics context before the next state
        // is built. A later pickup/dropoff request event therefore reports "map" / "current
        // location" as how the point was chosen.
        RequestedPickupDropoffEvent.getFromAnalyticsContext().apply {
            when {
                state is SetOriginState -> {
                    setPickupSelectionOption("map", "current location")
                    // This test is only reached for a state that already passed `is
                    // SetOriginState`, so the set-on-map origin variant is chosen here and not by
                    // its own outer branch.
                    stateClass = if (state is SetOnMapOriginState) {
                        SetOnMapOriginMovingToCurrentLocationState::class.java
                    } else {
                        SetOriginMovingToCurrentLocationState::class.java
                    }
                }

                state is SetDestinationState ->
                    when {
                        // With ride editing allowed, the current-location button in a plain
                        // destination state moves the pickup, not the dropoff. That is why this
                        // branch records a pickup option and leads to
                        // SetDestinationMovingToOriginCurrentLocationState. The `!is
                        // SetOnMapDestinationState` test keeps the set-on-map destination flow on
                        // the dropoff whatever the setting says. Because of that, the order of
                        // these three branches matters.
                        repositoriesContainer.settingsManager.getAllowRideEdit() && state !is SetOnMapDestinationState -> {
                            setPickupSelectionOption("map", "current location")
                            stateClass = SetDestinationMovingToOriginCurrentLocationState::class.java
                        }
                        state is SetOnMapDestinationState -> {
                            setDropoffSelectionOption("map", "current location")
                            stateClass = SetOnMapDestinationMovingToCurrentLocationState::class.java
                        }
                        else -> {
                            setDropoffSelectionOption("map", "current location")
                            stateClass = SetDestinationMovingToCurrentLocationState::class.java
                        }
                    }
            }
        }

        return stateClass?.let {
            // The current payload object is changed in place and handed on, not copied. Everything
            // else in it carries over to the moving state, with only the map location replaced by
            // the one in the event.
            val payload = state.statePayload as IdleStatePayload
            payload.currentMapLocation = event.payload
            // `!!` turns a null from buildState into a NullPointerException rather than returning
            // a null state.
            stateMachine.buildState(State.builder(it).setPayload(payload))!!
        } ?: throw IllegalEventInStateException(
            state, event,
            "Expected to be in SetOriginState or SetDestinationState"
        )
    }

    /**
     * [MapLoadingState] -> [MapLoadingWithDeeplinkState]
     * otherwise the current state is saved under [PROPOSAL_DEEPLINK_RECEIVED_STATE_KEY]
     * and the proposal deeplink is handled right away.
     */
    override fun handleDeeplinkReceived(
        state: State<*>,
        event: DeeplinkReceivedEvent
    ): State<*> = when (state) {
        is MapLoadingState -> {
            // While the map is still loading, the deeplink is not handled yet. It travels in the
            // payload of MapLoadingWithDeeplinkState and is handled once loading moves on.
            stateMachine.buildState(
                State.builder(MapLoadingWithDeeplinkState::class.java)
                    .setPayload(event.payload)
            )
        }
        else -> {
            // The current state is stored before the deeplink is handled, under the same key that
            // the proposal flow reads, so that flow can come back here. A deeplink arriving during
            // map loading skips this and saves nothing.
            stateMachine.savePreviousState(
                PROPOSAL_DEEPLINK_RECEIVED_STATE_KEY, state
            )
            // A null third argument is passed here for every deeplink that arrives outside map
            // loading.
            handleProposalDeeplink(event.payload.proposalDeeplink, state, null)
        }
    }

    /**
     * Returns to idle; while a ride is boarded the extra passengers and the
     * edit address states in history are cleared first.
     */
    override fun handleLegacyResetPickup(
        state: State<*>,
        event: LegacyResetPickupEvent?
    ): State<*> {
        // Only while a ride is boarded are the extra passengers and the edit address states in
        // history cleared. This happens before the reset, so the idle state built afterwards does
        // not see them.
        if (liveActivityManager.isAnyStatus(RideStatus.BOARDED)) {
            extraPassengersRepository.reset()
            // Every history entry of each edit class is removed, both the origin and the
            // destination one, even though only the pickup is being reset.
            stateMachine.removeStateFromHistoryByClassType(EditOriginAddressState::class.java)
            stateMachine.removeStateFromHistoryByClassType(EditDestinationAddressState::class.java)
        }
        // The second argument is always true for this event, whatever the event carries; the event
        // may even be null.
        return resetToIdle(state, true)
    }

    /**
     * Resets the dropoff; while a ride is boarded the extra passengers and the
     * edit address states in history are cleared first.
     */
    override fun handleLegacyResetDropoff(
        state: State<*>,
        event: LegacyResetDropoffEvent?
    ): State<*> {
        // The same boarded clean-up as the pickup reset runs here before the dropoff is reset.
        if (liveActivityManager.isAnyStatus(RideStatus.BOARDED)) {
            extraPassengersRepository.reset()
            stateMachine.removeStateFromHistoryByClassType(EditOriginAddressState::class.java)
            stateMachine.removeStateFromHistoryByClassType(EditDestinationAddressState::class.java)
        }
        // A null event or a null payload counts as false; only an explicit true payload passes
        // true.
        return resetDropoff(state, event?.payload == true)
    }

    /**
     * -> [SetOriginState] with the origin marker and polygon cleared and the error shown in a dialog
     */
    override fun handleManualSelectionOriginError(
        state: State<*>,
        event: ManualSelectionOriginErrorEvent
    ): State<*> {
        // The payload is changed in place. The marker, the selected polygon and the dialog are all
        // set before SetOriginState is built, so the new state shows the error with no origin
        // selected.
        val payload = state.getIdleStatePayload().apply {
            this.removeMarker(MarkerType.ORIGIN_MARKER)
            // Clearing the polygon together with the marker keeps a stale service area from
            // remaining selected without an origin.
            this.originSelectedPolygon = null
            // The dialog carries only the message from the error event, with no title or buttons
            // set here.
            this.alertDialogPayload = AlertDialogPayload.Builder().setMessage(event.payload.message).build()
        }
        return stateMachine.buildState(
            State.builder(SetOriginState::class.java)
                .setPayload(payload)
        )
    }

    override fun handlePaymentMethodClicked(
        state: State<*>,
        event: PaymentMethodClickedEvent
    ): State<*> {
        val payload = state.getIdleStatePayload()
        // A new PersonaChangeHandler is built for each click around the current state and payload.
        // No handler instance is kept between events.
        return PersonaChangeHandler(stateMachine, state, payload).onPaymentMethodClicked(event)
    }

    // The keys are full class paths, so they stay distinct from other keys in the state machine's
    // saved-state store.
    companion object {
        /**
         * Key of the state saved when a proposal deeplink is received
         */
        const val PROPOSAL_DEEPLINK_RECEIVED_STATE_KEY =
            "via.rider.statemachine.eventhandlers.IdleEventHandler.PROPOSAL_DEEPLINK_RECEIVED_STATE_KEY"

        /**
         * Key of the state saved for the WAV toggle flow.
         */
        const val WAV_TOGGLE_SAVED_STATE_KEY =
            "via.rider.statemachine.eventhandlers.IdleEventHandler.WAV_TOGGLE_SAVED_STATE_KEY"
    }
}
