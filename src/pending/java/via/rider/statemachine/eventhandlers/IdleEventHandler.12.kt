package via.rider.statemachine.eventhandlers

import via.rider.model.AddressEntity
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
import via.rider.statemachine.states.idle.RefreshEmailVerificationSetDestinationState
import via.rider.statemachine.states.idle.RefreshEmailVerificationSetOnMapDestinationState
import via.rider.statemachine.states.idle.RefreshEmailVerificationSetOnMapOriginState
import via.rider.statemachine.states.idle.RefreshEmailVerificationSetOriginState
import via.rider.statemachine.states.idle.SetOriginState
import via.rider.statemachine.states.idle.WavToggleConfirmationDialogState
import via.rider.statemachine.states.idle.suggestions.EditDestinationAddressState
import via.rider.statemachine.states.idle.suggestions.EditOriginAddressState
import via.rider.statemachine.states.idle.suggestions.RequestingDestinationAddressPlaceDetailsState
import via.rider.statemachine.states.idle.suggestions.SetOnMapDestinationState
import via.rider.statemachine.states.idle.suggestions.SetOnMapOriginState
import via.statemachine.State
import via.statemachine.annotations.AutoEventHandler

/**
 * Every event listed here is routed to this handler. An event left out of this list never reaches
 * its handle method, even if one is defined.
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
    ]
)
class IdleEventHandler : BaseIdleEventHandler(), IdleStateEventHandler {

	// Remembers the state the user was in and moves to the email verification refresh variant that
	// matches it.
	override fun handleClickRefreshEmailVerification(
			state: State<*>,
			event: ClickRefreshEmailVerificationEvent
		): State<*> {
		// The current state is stored under this key so the matching refresh flow can return to it
		// afterwards; the key string must stay the same wherever the state is read back.
		stateMachine.savePreviousState(
			"via.rider.statemachine.eventhandlers.IdleEventHandler.CLICK_REFRESH_MAIL_STATE_KEY",
			state
		)

		// The when checks are tried in order, so each state is matched against
		// SetOnMapOriginState, then SetOnMapDestinationState, then SetOriginState. Any state
		// matching none of them, not only set-destination states, ends up in
		// RefreshEmailVerificationSetDestinationState.
		val stateClass = when (state) {
			is SetOnMapOriginState -> RefreshEmailVerificationSetOnMapOriginState::class.java
			is SetOnMapDestinationState -> RefreshEmailVerificationSetOnMapDestinationState::class.java
			is SetOriginState -> RefreshEmailVerificationSetOriginState::class.java
			else -> RefreshEmailVerificationSetDestinationState::class.java
		}

		// The payload is passed on as it stands, so the refresh state keeps the origin,
		// destination and passenger data of the state it replaces.
		return stateMachine.buildState(State.builder(stateClass).setPayload(state.payload))
	}

	// On a failed WAV toggle update, returns to the state saved under the WAV key, or reopens the
	// confirmation dialog when nothing was saved.
	override fun handleWavToggleUpdateError(
			state: State<*>,
			event: WavToggleUpdateErrorEvent
		): State<*> {
		// Popping removes the saved entry, so a second error in a row finds nothing under this key
		// and drops to the confirmation dialog fallback below.
		val savedState = stateMachine.popSavedPreviousStateByKey(
			"via.rider.statemachine.eventhandlers.IdleEventHandler.WAV_TOGGLE_SAVED_STATE_KEY"
		)

		return if (savedState != null) {
			// The saved state is rebuilt from its class and its payload, which restores the screen
			// that was active before the toggle was attempted.
			buildState(savedState.javaClass, savedState.payload)
		} else {
			// With nothing saved under the key, the confirmation dialog is shown again using the
			// idle payload taken from the current state.
			buildState(WavToggleConfirmationDialogState::class.java, getIdleStatePayload(state))
		}
	}

	// Handles the place-details request for a selected destination suggestion by filling in the
	// destination name at once. In any other state the event is ignored.
	override fun handleDestinationAddressPlaceDetailsRequestSent(
		state: State<*>,
		event: DestinationAddressPlaceDetailsRequestSentEvent
	): State<*> {
		val payload = getIdleStatePayload(state)
		return if (state is RequestingDestinationAddressPlaceDetailsState) {
			// The cast assumes a RequestingDestinationAddressPlaceDetailsState always carries an
			// EditIdleAddressStatePayload; any other payload type throws ClassCastException here.
			val statePayload = state.statePayload as EditIdleAddressStatePayload
			val name = statePayload.selectedDestinationSuggestion.serializableFavorite.name
			// Only the favorite's name goes into the new destination AddressEntity, and it is
			// written into the shared core payload that the next state is built from.
			payload.corePayload.destinationAddress = AddressEntity(name)
			// With no origin chosen yet, the user is sent on to edit the origin; otherwise the
			// flow stays on destination editing with the name now in place.
			if (payload.corePayload.originAddress == null) {
				buildState(EditOriginAddressState::class.java, payload)
			} else {
				buildState(EditDestinationAddressState::class.java, payload)
			}
		} else { // remain on the same state
			// Returning the same instance rather than building a new state keeps the current state
			// and its payload unchanged when this event arrives outside the place-details request.
			state
		}
	}

	companion object {
		/**
		 * Pulls the IdleStatePayload out of whatever payload a state carries, looking through the
		 * edit wrappers. When the payload is null or of an unknown type, a fresh default
		 * IdleStatePayload is returned, so callers never receive null. Changes written to that
		 * default object are not linked back to the state.
		 */
		internal fun getIdleStatePayload(state: State<*>): IdleStatePayload {
			return when (val statePayload = state.payload) {
				is IdleStatePayload -> statePayload
				is EditIdleAddressStatePayload -> statePayload.idleStatePayload
				is IdleEditOriginResultPayload -> statePayload.editAddressStatePayload.idleStatePayload
				is IdleEditDestinationResultPayload -> statePayload.editAddressStatePayload.idleStatePayload
				else -> IdleStatePayload()
			}
		}
	}
}
