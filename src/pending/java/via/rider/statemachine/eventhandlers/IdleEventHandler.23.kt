package via.rider.statemachine.eventhandlers

import androidx.compose.runtime.internal.StabilityInferred
import via.rider.features.service_area.usecase.ManualPolygonByLocation
import via.rider.infra.utils.ListUtils
import via.rider.managers.ConcessionPlusOneResponseManager
import via.rider.model.ManualSelectionInactiveDialogDetails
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
import via.rider.statemachine.states.idle.HomeTimeslotsErrorDialogState
import via.rider.statemachine.states.idle.ManualSelectionInactiveOriginState
import via.rider.statemachine.states.idle.RequestingWavToggleInDestinationState
import via.rider.statemachine.states.idle.RequestingWavToggleInOriginState
import via.rider.statemachine.states.idle.RequestingWavToggleInSetOnMapDestinationState
import via.rider.statemachine.states.idle.RequestingWavToggleInSetOnMapOriginState
import via.rider.statemachine.states.idle.SetDestinationState
import via.rider.statemachine.states.idle.SetOriginState
import via.rider.statemachine.states.idle.ShowManualSelectionOriginState
import via.rider.statemachine.states.idle.map.SetDestinationMovingToDropoffSuggestionLocationState
import via.rider.statemachine.states.idle.suggestions.RequestingOriginAddressAutoCompleteState
import via.rider.statemachine.states.idle.suggestions.SetOnMapDestinationState
import via.rider.statemachine.states.idle.suggestions.SetOnMapOriginState
import via.rider.util.GeoUtils
import via.smvvm.payload.AlertDialogPayload
import via.statemachine.State
import via.statemachine.annotations.AutoEventHandler

@StabilityInferred(parameters = 0)
@AutoEventHandler(
    events = [KeyboardVisibilityChangeEvent::class, ClickActivityBackButtonEvent::class, OriginSuggestionsWithDetailsEvent::class, DestinationSuggestionsWithDetailsEvent::class, ClickOriginSuggestionEvent::class, ClickDestinationSuggestionEvent::class, ClickSetOriginEvent::class, ClickOriginAddressViewEvent::class, ClickDestinationAddressViewEvent::class, MapMoveStartedEvent::class, MapMoveFinishedEvent::class, MapMoveCanceledEvent::class, ResetOriginEvent::class, ResetDestinationEvent::class, ClickClearOriginAddressInputEvent::class, OriginAddressSuggestionsResponseEvent::class, DestinationAddressSuggestionsResponseEvent::class, ClickClearDestinationAddressInputEvent::class, OriginAddressInputEditedEvent::class, DestinationAddressInputEditedEvent::class, ClickIdleAddPassengerEvent::class, ClickIdleRemovePassengerEvent::class, OriginAddressResponseEvent::class, DestinationGeocodeAddressResponseEvent::class, PaymentMethodClickedEvent::class, ProfileSwitcherClickedEvent::class, ChangePersonaRequestSent::class, ChangePersonaErrorEvent::class, PersonaChangeResponseEvent::class, MapReadyEvent::class, ClickIdleCurrentLocationButtonEvent::class, DeeplinkReceivedEvent::class, CameraInZoneChangedEvent::class, ManualSelectionOriginResponseEvent::class, ManualSelectionOriginErrorEvent::class, HomeTimeslotsErrorEvent::class, ClickInactiveManualSelectionOriginDialogButtonEvent::class, ClickManualSelectionOriginListDialogCloseButtonEvent::class, ClickOriginWhitelistSelectedEvent::class, ClickSetDestinationEvent::class, ManualSelectionDestinationResponseEvent::class, ManualSelectionDestinationErrorEvent::class, ClickInactiveManualSelectionDestinationDialogButtonEvent::class, ClickManualSelectionDestinationListDialogCloseButtonEvent::class, ClickDestinationWhitelistSelectedEvent::class, ClickMapMarkerAnimationFinishedEvent::class, ClickMapMarkerAnimationCanceledEvent::class, PoiSelectedEvent::class, DropoffSuggestionClickEvent::class, DropoffSuggestionManualSelectionClickEvent::class, MapMoveToDropoffSuggestionFinishedEvent::class, ClickMapMarkerEvent::class, PickupDropoffBottomStateChangedEvent::class, ClickSetOnMapEvent::class, DestinationAddressPlaceDetailsRequestSentEvent::class, AddressPlaceDetailsResponseEvent::class, ClickOriginAddressBubbleViewEvent::class, ClickDestinationAddressBubbleViewEvent::class, ClickExitAppDialogPositiveEvent::class, ClickExitAppDialogNegativeEvent::class, ClickIdleChangePlusOneTypesDoneEvent::class, IdlePlusOneTypesErrorEvent::class, ClickSwapOriginAndDestinationEvent::class, SwapOriginAndDestinationFinishedEvent::class, OnActivePersonaChangedEvent::class, ClickOriginOutOfZoneButtonEvent::class, ClickDestinationOutOfZoneButtonEvent::class, ClickAddDestinationSuggestionToFavoriteEvent::class, ClickAddOriginSuggestionToFavoriteEvent::class, AddDestinationToFavoriteAddressPlaceDetailsResponseEvent::class, AddOriginToFavoriteAddressPlaceDetailsResponseEvent::class, AddedFavoriteFinishedEvent::class, ClickToolbarWavButtonEvent::class, ClickPositiveWavConfirmationEvent::class, ClickNegativeWavConfirmationEvent::class, WavToggleUpdateResponseEvent::class, WavToggleUpdateErrorEvent::class, ClickIdleLocationButtonWithGpsTurnedOffEvent::class, ClickIdleEnableLocationServicesDialogPositiveEvent::class, ClickHomeTimeslotsErrorDialogOkEvent::class, ClickIdleEnableLocationServicesDialogNegativeEvent::class, PickupDropoffBottomStateInitEvent::class, ClickDismissPoiSelectionAnimationFinishedEvent::class, ClickDismissPoiSelectionAnimationCanceledEvent::class, ShowOriginManualSelectionBeforeProposalEvent::class, UpdatedPermittedAreasInEditOriginAddressEvent::class, UpdatedPermittedAreasAfterSelectedOriginAddressSuggestionEvent::class, UpdatedPermittedAreasAfterClickToEditOriginAddressEvent::class, ClickRefreshEmailVerificationEvent::class, ClickRefreshEmailVerificationFinishedEvent::class, ClickSearchDestinationAddressViewEvent::class, RefreshViewModelsFromLegacyEvent::class, ClickShowLineDetailsEvent::class, ClickCloseLineDetailsEvent::class, LegacyResetDropoffEvent::class, LegacyResetPickupEvent::class, NewPoiPageEvent::class]
)
class IdleEventHandler : BaseIdleEventHandler(), IdleStateEventHandler {
    // The use case is created once for each handler instance and kept for that handler's lifetime.
    private val serviceAreaUseCase = ManualPolygonByLocation()

    override fun handleManualSelectionOriginResponse(
        state: State<*>,
        event: ManualSelectionOriginResponseEvent
    ): State<*> {
        // The payload is a var because the single-location path replaces it with the result of
        // applyManualSelectionWhitelist.
        var payload = getIdleStatePayload(state)
        val manualSelectionResponse = event.payload
        var nextState: State<*>
        // Three outcomes, checked in order: an inactive service always wins, even if locations
        // came back; two or more locations open the picker list; zero or one location fall through
        // to the direct origin path.
        if (!manualSelectionResponse.isServiceActive) {
            payload.manualSelectionInactiveDialogDetails = ManualSelectionInactiveDialogDetails(
                manualSelectionResponse.serviceInactiveErrorHeader,
                manualSelectionResponse.serviceInactiveErrorBody
            )
            nextState = stateMachine.buildState(
                State.builder(ManualSelectionInactiveOriginState::class.java).setPayload(payload)
            )
        } else if (!ListUtils.isEmpty(manualSelectionResponse.locations)
            && manualSelectionResponse.locations.size != 1
        ) {
            // The whole response is kept so the picker state can list every location, not just the
            // first.
            payload.whitelistResponse = event.payload
            // The picker's map starts at the current origin, so it opens where the rider already
            // is rather than at a stale camera position.
            payload.currentMapLocation = payload.originLatLng
            nextState = stateMachine.buildState(
                State.builder(ShowManualSelectionOriginState::class.java).setPayload(payload)
            )
        } else {
            // A single whitelisted location is applied directly
            if (!ListUtils.isEmpty(manualSelectionResponse.locations)) {
                // applyManualSelectionWhitelist returns the payload to carry on with, so the
                // reassignment matters: the next line must see the updated origin.
                payload = applyManualSelectionWhitelist(
                    payload,
                    manualSelectionResponse.locations[0]
                )
            }
            // This runs after the whitelist is applied, so the state is chosen from the adjusted
            // origin coordinates.
            nextState = chooseIdleStateForOrigin(payload, GeoUtils.viaToLatLng(payload.originLatLng))
        }
        return nextState
    }

    override fun handleClickPositiveWavConfirmation(
        state: State<*>,
        event: ClickPositiveWavConfirmationEvent
    ): State<*> {
        val stateMachine = this.stateMachine
        val payload = getIdleStatePayload(state)
        // The key is a literal string, so the code that saves the state before the WAV
        // confirmation must use exactly the same text or the lookup finds nothing and the else
        // branch applies.
        val savedState =
            stateMachine.getSavedPreviousStateByKey("via.rider.statemachine.eventhandlers.IdleEventHandler.WAV_TOGGLE_SAVED_STATE_KEY")
        // Each saved state maps to its own requesting state so the WAV toggle request knows which
        // screen it came from. Any state not listed, including no saved state, is treated as the
        // origin screen.
        return when (savedState) {
            is SetOnMapOriginState -> {
                buildState(RequestingWavToggleInSetOnMapOriginState::class.java, payload)
            }

            is SetOnMapDestinationState -> {
                buildState(RequestingWavToggleInSetOnMapDestinationState::class.java, payload)
            }

            is SetDestinationState -> {
                buildState(RequestingWavToggleInDestinationState::class.java, payload)
            }

            else -> {
                buildState(RequestingWavToggleInOriginState::class.java, payload)
            }
        }
    }

    override fun handleOriginAddressInputEdited(
        state: State<*>,
        event: OriginAddressInputEditedEvent
    ): State<*> {
        // The edit payload is used here, not the idle payload, because autocomplete needs the
        // address input text it carries.
        val payload = getEditIdleAddressPayload(state)
        payload.originAddressInputText = event.payload
        return stateMachine.buildState(
            State.builder(RequestingOriginAddressAutoCompleteState::class.java).setPayload(payload)
                .setReuseLastState(false)
        )
    }

    override fun handleProfileSwitcherClicked(
        state: State<*>,
        event: ProfileSwitcherClickedEvent
    ): State<*> {
        // Persona switching lives in PersonaChangeHandler. A new handler is built per event from
        // the current state and payload, so it keeps nothing between events.
        return PersonaChangeHandler(
            this.stateMachine,
            state,
            getIdleStatePayload(state)
        ).onProfileSwitcherClicked(event)
    }

    override fun handleDropoffSuggestionClick(
        state: State<*>,
        event: DropoffSuggestionClickEvent
    ): State<*> {
        val payload = getIdleStatePayload(state)
        // The destination is set to the favorite's coordinates before the move state is built, so
        // the map animation has a target to move to.
        payload.destinationLatLng = event.payload.serializableFavorite.latLng
        return buildState(
            State.builder(SetDestinationMovingToDropoffSuggestionLocationState::class.java).setPayload(
                payload
            )
        )
    }

    override fun handleHomeTimeslotsError(
        state: State<*>,
        event: HomeTimeslotsErrorEvent
    ): State<*> {
        val payload = getIdleStatePayload(state)
        // A null payload or one with no message gives a dialog with a null message. The dialog
        // cannot be cancelled, so the rider has to press its button to leave the error state.
        payload.getCorePayload().alertDialogPayload =
            AlertDialogPayload.Builder().message((event.payload as Exception?)?.message)
                .cancelable(false).build()
        return buildState(HomeTimeslotsErrorDialogState::class.java, payload)
    }

    override fun handleChangePersonaRequestSent(
        state: State<*>,
        event: ChangePersonaRequestSent
    ): State<*> {
        // This goes through the same per-event PersonaChangeHandler as the profile switcher click,
        // so both steps of the persona flow share one path.
        return PersonaChangeHandler(
            this.stateMachine,
            state,
            getIdleStatePayload(state)
        ).onChangePersonaRequestSent(event)
    }

    override fun handleClickIdleChangePlusOneTypesDone(
        state: State<*>,
        event: ClickIdleChangePlusOneTypesDoneEvent
    ): State<*> {
        val payload = getIdleStatePayload(state)
        // The counts are read from the manager's cache, not from the event, so the payload shows
        // what the plus-one editor last stored.
        val manager: ConcessionPlusOneResponseManager = repositoriesContainer.concessionPlusOneResponseManager
        payload.passengersCount = manager.countCachedPassengers()
        payload.plusOneTypesItemsCount = manager.countCachedItems()
        // After editing passengers the flow goes back to the destination step only when
        // destinations are enabled in settings. Otherwise it stays on origin, because there is no
        // destination step.
        val toState: Class<out State<*>> = if (repositoriesContainer.settingsManager.isDestinationEnabled) {
            SetDestinationState::class.java
        } else {
            SetOriginState::class.java
        }
        return stateMachine.buildState(State.builder(toState).setPayload(payload))
    }
}
