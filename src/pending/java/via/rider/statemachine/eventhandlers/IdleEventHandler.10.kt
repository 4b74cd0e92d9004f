package via.rider.statemachine.eventhandlers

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
import via.rider.statemachine.states.idle.suggestions.EditDestinationAddressState
import via.rider.statemachine.states.idle.suggestions.EditOriginAddressState
import via.statemachine.State
import via.statemachine.annotations.AutoEventHandler

/**
 * Lists every event this handler accepts; an event absent from this list is not routed here, so
 * each new idle event must be added to it as well as given a handler method.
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
        NewPoiPageEvent::class,
    ],
)
/**
 * Event handler for the idle flow. It inherits shared helpers such as getEditIdleAddressPayload
 * and markSuggestionAddedToFavorite from BaseIdleEventHandler, and the handleXxx entry points come
 * from IdleStateEventHandler.
 */
class IdleEventHandler :
    BaseIdleEventHandler(),
    IdleStateEventHandler {
    // Runs when place details arrive for a destination suggestion the rider chose to save as a
    // favorite. It flags that suggestion as a favorite and stays in destination editing.
    override fun handleAddDestinationToFavoriteAddressPlaceDetailsResponse(
        state: State<*>,
        event: AddDestinationToFavoriteAddressPlaceDetailsResponseEvent,
    ): State<*> {
        // The edit payload is read from the current state and passed on to the next state, so the
        // flag set below is visible in the state that is built.
        val payload = getEditIdleAddressPayload(state)

        // The `!!` makes this event require a favorite with a non-null desc; a null desc throws a
        // NullPointerException here before any suggestion is changed.
        val desc = event.payload.serializableFavorite.desc!!
        // Destination suggestions must already be loaded when this response arrives. If they are
        // null, this throws instead of building a state with no list.
        val destinationAddressesSuggestions = payload.destinationAddressesSuggestions!!
        // The desc is the key for finding the suggestion to mark, so a desc that matches no entry
        // changes nothing in the list.
        markSuggestionAddedToFavorite(desc, destinationAddressesSuggestions)

        // Always returns EditDestinationAddressState whatever state the event came from, because
        // the favorite was started from the destination suggestion list.
        return stateMachine.buildState(State.builder(EditDestinationAddressState::class.java).setPayload(payload))
    }

    // Picks which address field is edited after origin and destination have been swapped.
    override fun handleSwapOriginAndDestinationFinished(
        state: State<*>,
        event: SwapOriginAndDestinationFinishedEvent,
    ): State<*> {
        // After a swap, edit the address opposite to the one that was being edited before
        val stateClass =
            if (stateMachine.getPreviousState() is EditOriginAddressState) {
                // The previous state is checked, not the current one, because the current state
                // during the swap is not the edit state that started it.
                EditDestinationAddressState::class.java
            } else {
                // Any previous state other than EditOriginAddressState, including
                // EditDestinationAddressState or a non-edit state, leads to origin editing.
                EditOriginAddressState::class.java
            }
        // The payload is reused unchanged, so the swap itself must already be reflected in it;
        // this step only picks the screen.
        val payload =
            getEditIdleAddressPayload(state)

        // Only the state class differs between the two branches. Both get the same payload, so
        // switching fields does not reset suggestions or input.
        return stateMachine.buildState(
            State
                .builder(stateClass)
                .setPayload(payload),
        )
    }

    // Closing the home timeslots error dialog returns to the state that was active before the
    // error was shown, instead of building a new one.
    override fun handleClickHomeTimeslotsErrorDialogOk(
        state: State<*>,
        event: ClickHomeTimeslotsErrorDialogOkEvent,
    ): State<*> {
        // Whatever getPreviousState returns is handed back as is, with no payload rebuilt or
        // changed, so the earlier state resumes exactly as it was left.
        val previousState = stateMachine.getPreviousState()
        return previousState
    }
}
