package via.rider.statemachine.eventhandlers

import androidx.compose.runtime.internal.StabilityInferred
import via.rider.frontend.entity.location.ViaLatLng
import via.rider.infra.utils.ObjectUtils
import via.rider.model.SerializableSuggestion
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
import via.rider.statemachine.states.idle.IdleState
import via.rider.statemachine.states.idle.SetDestinationState
import via.rider.statemachine.states.idle.SetOriginState
import via.rider.statemachine.states.idle.WavToggleConfirmationDialogState
import via.rider.statemachine.states.idle.map.SetDestinationMapMovingState
import via.rider.statemachine.states.idle.map.SetOriginMapMovingState
import via.rider.statemachine.states.idle.map.WaitingForMapMovingToPreviousOriginLocationState
import via.rider.statemachine.states.idle.suggestions.EditDestinationAddressState
import via.rider.statemachine.states.idle.suggestions.EditOriginAddressState
import via.rider.statemachine.states.idle.suggestions.RequestingAddOriginSuggestionToFavoriteAddressPlaceDetailsState
import via.rider.statemachine.states.idle.suggestions.RequestingDestinationAddressPlaceDetailsState
import via.rider.statemachine.states.idle.suggestions.RequestingOriginAddressPlaceDetailsState
import via.rider.statemachine.states.idle.suggestions.SetOnMapDestinationAfterOriginSetState
import via.rider.statemachine.states.idle.suggestions.SetOnMapDestinationMapMovingState
import via.rider.statemachine.states.idle.suggestions.SetOnMapDestinationState
import via.rider.statemachine.states.idle.suggestions.SetOnMapOriginAfterDestinationSetState
import via.rider.statemachine.states.idle.suggestions.SetOnMapOriginMapMovingState
import via.rider.statemachine.states.idle.suggestions.SetOnMapOriginState
import via.statemachine.State
import via.statemachine.annotations.AutoEventHandler

@StabilityInferred(parameters = 0)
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
class IdleEventHandler : BaseIdleEventHandler(), IdleStateEventHandler {

    companion object

    // This is the second half of the WAV flow. handleClickToolbarWavButton saves the state under
    // the shared key, and this handler pops it once the toggle update responds.
    override fun handleWavToggleUpdateResponse(state: State<*>, event: WavToggleUpdateResponseEvent): State<*> {
        // Return to the state saved when the WAV button was clicked, if there is one
        val lastStateByKey =
            stateMachine.popSavedPreviousStateByKey("via.rider.statemachine.eventhandlers.IdleEventHandler.WAV_TOGGLE_SAVED_STATE_KEY")
        // The key string must match the one used in handleClickToolbarWavButton character for
        // character. If the two differ, the pop finds nothing and the response always falls
        // through to the dialog branch below.
        return if (lastStateByKey != null) {
            // A new state is built from the saved state's class and payload rather than returning
            // the saved instance itself. Any payload changes made while the dialog was shown
            // therefore carry over only if they were written into that same payload object.
            buildState(lastStateByKey.javaClass, lastStateByKey.payload)
        } else {
            // With nothing saved under the key, the handler stays on the confirmation dialog
            // state, using the current idle payload.
            buildState(WavToggleConfirmationDialogState::class.java, state.idleStatePayload2)
        }
    }

    // The payload is reused across the transition. Only the state type changes, picked by which
    // address (origin or destination) and which mode was active when the move began.
    override fun handleMapMoveStarted(state: State<*>, event: MapMoveStartedEvent): State<*> {
        // The event target's latitude and longitude are copied into a ViaLatLng. The payload then
        // holds its own value rather than the event's object.
        val currentMapLocation = ViaLatLng(event.payload.target.latitude, event.payload.target.longitude)
        val payload: IdleStatePayload = state.idleStatePayload2

        // The location is written into the payload before the branch is chosen, so whichever
        // moving state is built sees the new camera target.
        payload.setCurrentMapLocation(currentMapLocation)

        // This check comes first, so this state keeps its own type while the map moves instead of
        // turning into one of the moving states below. It uses an instance check, so subclasses
        // match too, while the branches below compare exact classes. A subclass of, say,
        // SetOriginState therefore falls through to the final branch.
        return if (ObjectUtils.isInstanceOfAny(state, WaitingForMapMovingToPreviousOriginLocationState::class.java)) {
            // setReuseLastState(false) is set in every branch that builds a new state, so each map
            // move yields a fresh state object even when the target class is unchanged.
            stateMachine.buildState(
                State.builder(WaitingForMapMovingToPreviousOriginLocationState::class.java)
                    .setReuseLastState(false)
                    .setPayload(payload)
            )
        } else if (state.javaClass == SetOriginState::class.java ||
            state.javaClass == EditOriginAddressState::class.java ||
            state.javaClass == RequestingOriginAddressPlaceDetailsState::class.java
        ) {
            // The plain origin state, its edit state, and its place-details request state all
            // collapse into the single origin moving state. Which of the three the move began from
            // is not recorded in the state type.
            stateMachine.buildState(
                State.builder(SetOriginMapMovingState::class.java).setReuseLastState(false).setPayload(payload)
            )
        } else if (state.javaClass == SetDestinationState::class.java ||
            state.javaClass == EditDestinationAddressState::class.java ||
            state.javaClass == RequestingDestinationAddressPlaceDetailsState::class.java
        ) {
            // This mirrors the origin branch: the three destination states map to the one
            // destination moving state.
            stateMachine.buildState(
                State.builder(SetDestinationMapMovingState::class.java).setReuseLastState(false).setPayload(payload)
            )
        } else if (state.javaClass == SetOnMapDestinationState::class.java ||
            state.javaClass == SetOnMapDestinationAfterOriginSetState::class.java
        ) {
            // The two set-on-map destination variants, including the one reached after the origin
            // is set, share one moving state.
            stateMachine.buildState(
                State.builder(SetOnMapDestinationMapMovingState::class.java).setReuseLastState(false)
                    .setPayload(payload)
            )
        } else if (state.javaClass == SetOnMapOriginState::class.java ||
            state.javaClass == SetOnMapOriginAfterDestinationSetState::class.java
        ) {
            // The two set-on-map origin variants share one moving state, in the same way as the
            // destination branch.
            stateMachine.buildState(
                State.builder(SetOnMapOriginMapMovingState::class.java).setReuseLastState(false)
                    .setPayload(payload)
            )
        } else {
            // For any other state the machine's current state is returned unchanged. The map
            // location was still written into the payload above, so that side effect happens
            // whatever the state is.
            stateMachine.state
        }
    }

    // Rebuilds the current state after a favourite is added, so the suggestion lists include the
    // refreshed favourites.
    override fun handleAddedFavoriteFinished(state: State<*>, event: AddedFavoriteFinishedEvent): State<*> {
        val payload: IdleStatePayload = state.idleStatePayload2

        // The refresh flag is set on the idle payload before the branch, so it is present
        // whichever state is rebuilt.
        payload.setShouldRefreshFavorites(true)
        val corePayload = corePayloadOf(state)

        // The true argument gives the destination flavour of the predefined suggestions. It is
        // built eagerly, even though only the SetDestinationState branch uses it.
        val predefinedSuggestions: List<SerializableSuggestion> = buildPredefinedSuggestions(true, corePayload)

        return if (state is SetDestinationState) {
            payload.setDestinationAddressesSuggestions(predefinedSuggestions)
            // Every branch rebuilds the same state class, so adding a favourite refreshes the data
            // without changing which screen is active.
            buildState(state.javaClass, payload)
        } else if (state is SetOriginState && (state as IdleState<*>).payload is EditIdleAddressStatePayload) {
            val editIdleAddressStatePayload = (state.payload as EditIdleAddressStatePayload)
            // false selects the origin flavour, matching the true used above for destinations.
            editIdleAddressStatePayload.setOriginAddressesSuggestions(buildPredefinedSuggestions(false,
                corePayloadOf(state)))
            // The state is rebuilt with the edit payload, not the idle payload obtained at the
            // top. This branch keeps its suggestions only if that cast payload is the object the
            // new state carries.
            buildState(state.javaClass, editIdleAddressStatePayload)
        } else {
            buildState(state.javaClass, payload)
        }
    }

    // The edit payload is moved into the place-details request state with the suggestion attached.
    // A new state is forced so that repeated clicks each start a new request state.
    override fun handleClickAddOriginSuggestionToFavorite(
        state: State<*>,
        event: ClickAddOriginSuggestionToFavoriteEvent,
    ): State<*> {
        // getEditIdleAddressPayload is used here instead of idleStatePayload2, because the
        // suggestion to add is stored through the edit payload's setter.
        val editIdleAddressStatePayload = getEditIdleAddressPayload(state)

        val addToFavoriteSuggestion = event.payload

        // setAddToFavoriteSuggestion's return value is passed straight to setPayload. This relies
        // on the setter returning the payload so that calls can be chained.
        return stateMachine.buildState(
            State.builder(RequestingAddOriginSuggestionToFavoriteAddressPlaceDetailsState::class.java)
                .setPayload(editIdleAddressStatePayload.setAddToFavoriteSuggestion(addToFavoriteSuggestion))
                .setReuseLastState(false)
        )
    }

    // Opening the confirmation dialog keeps the idle payload as it is, so the screen behind the
    // dialog keeps its data.
    override fun handleClickToolbarWavButton(state: State<*>, event: ClickToolbarWavButtonEvent): State<*> {
        val idleStatePayload: IdleStatePayload = state.idleStatePayload2
        // The current state is stored before switching, so that handleWavToggleUpdateResponse can
        // pop it under the same key and restore it. Keep this call ahead of the buildState call;
        // the dialog state must not be the one saved.
        stateMachine.savePreviousState("via.rider.statemachine.eventhandlers.IdleEventHandler.WAV_TOGGLE_SAVED_STATE_KEY", state)
        return buildState(WavToggleConfirmationDialogState::class.java, idleStatePayload)
    }

}
