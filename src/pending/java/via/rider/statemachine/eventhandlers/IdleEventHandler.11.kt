package via.rider.statemachine.eventhandlers

import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import via.rider.features.timeslots.usecase.OriginChangeUseCase
import via.rider.frontend.entity.location.ViaLatLng
import via.rider.infra.utils.ObjectUtils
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
import via.rider.statemachine.states.idle.SetDestinationMovingToSuggestionLocationState
import via.rider.statemachine.states.idle.SetDestinationState
import via.rider.statemachine.states.idle.SetOnMapDestinationMovingToSuggestionLocationState
import via.rider.statemachine.states.idle.SetOriginMovingToSuggestionLocationState
import via.rider.statemachine.states.idle.SetOriginState
import via.rider.statemachine.states.idle.map.MovingToPreviousOriginLocationState
import via.rider.statemachine.states.idle.map.SetDestinationMapMovingState
import via.rider.statemachine.states.idle.map.SetDestinationMovingToCurrentLocationState
import via.rider.statemachine.states.idle.map.SetDestinationMovingToDropoffSuggestionLocationState
import via.rider.statemachine.states.idle.map.SetDestinationMovingToOriginCurrentLocationState
import via.rider.statemachine.states.idle.map.SetOnMapDestinationMovingToCurrentLocationState
import via.rider.statemachine.states.idle.map.SetOnMapDestinationMovingToFavoriteMarkerState
import via.rider.statemachine.states.idle.map.SetOnMapDestinationMovingToOriginManualSelectionState
import via.rider.statemachine.states.idle.map.SetOnMapOriginMovingToCurrentLocationState
import via.rider.statemachine.states.idle.map.SetOnMapOriginMovingToManualSelectionState
import via.rider.statemachine.states.idle.map.SetOriginMapMovingState
import via.rider.statemachine.states.idle.map.SetOriginMovingToCurrentLocationState
import via.rider.statemachine.states.idle.suggestions.EditDestinationAddressState
import via.rider.statemachine.states.idle.suggestions.MapMovingToSelectedDestinationAddressSuggestionState
import via.rider.statemachine.states.idle.suggestions.MapMovingToSelectedOriginAddressSuggestionState
import via.rider.statemachine.states.idle.suggestions.SetDestinationAfterProposalState
import via.rider.statemachine.states.idle.suggestions.SetOnMapDestinationMapMovingState
import via.rider.statemachine.states.idle.suggestions.SetOnMapDestinationState
import via.rider.statemachine.states.idle.suggestions.SetOnMapOriginMapMovingState
import via.rider.statemachine.states.idle.suggestions.SetOnMapOriginState
import via.rider.statemachine.states.idle.suggestions.SetOriginAfterProposalState
import via.rider.statemachine.states.idle.suggestions.SetOriginLastKnownLocationState
import via.rider.statemachine.states.interfaces.MapMovingToManualSelectionStateInterface
import via.rider.util.GeoUtils
import via.statemachine.Event
import via.statemachine.State
import via.statemachine.annotations.AutoEventHandler

@AutoEventHandler(
    events =
        [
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
class IdleEventHandler(
    private val timeslotsUseCase: OriginChangeUseCase
) : BaseIdleEventHandler(), IdleStateEventHandler {

    // Maps the camera position where a map move stopped to the next idle state. Branches are
    // checked top to bottom and the first match wins, so order matters wherever a state could
    // match more than one branch.
    override fun handleMapMoveFinished(state: State<*>, event: MapMoveFinishedEvent): State<*> {
        // Throws ClassCastException if the event payload is not a CameraPosition.
        val cameraPosition = event.payload as CameraPosition
        val viaLatLng = ViaLatLng(cameraPosition.target.latitude, cameraPosition.target.longitude)
        val payload = getIdleStatePayload(state)
        // The location, in-zone flag and zoom are written to the payload before any branch runs.
        // Even the fall-through branch, which returns the same state, leaves these fields updated.
        payload.currentMapLocation = viaLatLng
        // Starts from the camera target. The destination-suggestion branch below overwrites this
        // with a check on the destination.
        payload.isInZone = GeoUtils.isInFallbackServiceArea(viaLatLng.googleStyleLatLng)
        payload.cameraZoomLevel = cameraPosition.zoom

        return when {
            // Exact class comparison, not `is`. A subclass of SetOnMapOriginState skips this
            // branch and is tested against the later ones.
            state.javaClass == SetOnMapOriginState::class.java -> {
                payload.originLatLng = viaLatLng
                // The timeslots use case is told about every origin change made here. Destination
                // changes never call it.
                timeslotsUseCase.onOriginSelected(viaLatLng)
                // The `!!` throws if buildState returns null. The same holds for every buildState
                // call below.
                stateMachine.buildState(State.builder(state.javaClass).setPayload(payload))!!
            }

            // Exact class match, as above. Only the destination coordinate changes; the origin and
            // the timeslots use case are left alone.
            state.javaClass == SetOnMapDestinationState::class.java -> {
                payload.destinationLatLng = viaLatLng
                stateMachine.buildState(State.builder(state.javaClass).setPayload(payload))!!
            }

            // Once the map reaches an origin suggestion, the settings flag decides which step
            // comes next. If the destination is set first, the flow returns to
            // SetDestinationState; otherwise it stays on SetOriginState.
            state.javaClass == SetOriginMovingToSuggestionLocationState::class.java -> {
                val stateToSet =
                    if (getRepositoriesContainer().settingsManager.isSetDestinationFirst()) {
                        SetDestinationState::class.java
                    } else {
                        SetOriginState::class.java
                    }

                stateMachine.buildState(State.builder(stateToSet).setPayload(payload))!!
            }

            // Both states are matched by exact class. The camera position is not copied into
            // destinationLatLng here; the destination from the suggestion is kept.
            state.javaClass == SetDestinationMovingToSuggestionLocationState::class.java ||
                    state.javaClass == SetOnMapDestinationMovingToSuggestionLocationState::class.java -> {
                // Overwrites the camera-based value set above, so the zone check applies to the
                // destination and not to where the camera stopped.
                payload.isInZone = GeoUtils.isInFallbackServiceArea(payload.destinationLatLng.googleStyleLatLng)

                // An in-zone destination marks the payload ready for a proposal and moves to
                // SetDestinationState.
                if (payload.isInZone) {
                    payload.readyForProposal = true
                    stateMachine.buildState(
                        State.builder(
                            SetDestinationState::class.java
                        ).setPayload(payload)
                    )!!
                } else {
                    // An out-of-zone destination sends the user back to editing the destination,
                    // with the map centered on the origin and the error dialog shown.
                    buildEditDestinationAddressState(
                        payload,
                        LatLng(payload.originLatLng.lat, payload.originLatLng.lng),
                        true // showErrorDialog
                    )
                }
            }

            // The camera target becomes the new origin, but the flow stays on destination
            // selection.
            state is SetDestinationMovingToOriginCurrentLocationState -> {
                payload.originLatLng = viaLatLng
                timeslotsUseCase.onOriginSelected(viaLatLng)
                stateMachine.buildState(State.builder(SetDestinationState::class.java).setPayload(payload))!!
            }

            // Any state that implements the manual-selection interface lands here. This branch
            // must stay ahead of the generic origin and destination branches below.
            state is MapMovingToManualSelectionStateInterface -> {
                val clickedManuallySelectedOriginLatLng =
                    (event.payload as CameraPosition).target
                // These two states pick an origin, even though one of them is named for the
                // destination flow. Every other manual-selection state is treated as a destination
                // pick.
                if (state is SetOnMapOriginMovingToManualSelectionState || state is SetOnMapDestinationMovingToOriginManualSelectionState) {
                    payload.originLatLng = viaLatLng
                    timeslotsUseCase.onOriginSelected(viaLatLng)
                    resolveOriginSelection(state, payload, clickedManuallySelectedOriginLatLng)
                } else {
                    // Builds a ClickSetDestinationEvent carrying the camera location. The existing
                    // click handler then runs as if the user had tapped set-destination at that
                    // point.
                    val clickSetDestinationEvent = Event.Builder(ClickSetDestinationEvent::class.java)
                        .setPayload(viaLatLng)
                        .build() as ClickSetDestinationEvent

                    handleClickSetDestination(state, clickSetDestinationEvent)
                }
            }

            // Matches instances of any of the three classes, so their subclasses are included.
            ObjectUtils.isInstanceOfAny(
                state,
                SetOriginMapMovingState::class.java,
                SetOriginMovingToCurrentLocationState::class.java,
                MovingToPreviousOriginLocationState::class.java
            ) -> {
                // The origin is taken from the camera before the next state is chosen, so both
                // targets below receive the updated origin.
                updateOriginFromCamera(viaLatLng, payload)
                when (state) {
                    is SetOnMapOriginMovingToCurrentLocationState -> {
                        stateMachine.buildState(
                            State.builder(SetOnMapOriginState::class.java).setPayload(payload)
                        )!!
                    }

                    else -> {
                        stateMachine.buildState(
                            State.builder(SetOriginState::class.java).setPayload(payload)
                        )!!
                    }
                }
            }

            // While setting the destination, a map move that follows SetDestinationState or
            // another SetDestinationMapMovingState updates the origin, not the destination. This
            // branch must stay ahead of the next one. Any other SetDestinationMapMovingState falls
            // through and updates the destination instead.
            state is SetDestinationMapMovingState
                    && (stateMachine.isPreviousStateClassEquals(SetDestinationState::class.java)
                    || stateMachine.isPreviousStateClassEquals(SetDestinationMapMovingState::class.java)) -> {
                updateOriginFromCamera(viaLatLng, payload)
                stateMachine.buildState(State.builder(SetDestinationState::class.java).setPayload(payload))!!
            }

            // Matches instances of any of the three classes, so their subclasses are included.
            // Here the camera position becomes the destination.
            ObjectUtils.isInstanceOfAny(
                state,
                SetDestinationMovingToCurrentLocationState::class.java,
                SetDestinationMapMovingState::class.java,
                SetDestinationMovingToDropoffSuggestionLocationState::class.java
            ) -> {
                updateDestinationFromCamera(viaLatLng, payload)
                when (state) {
                    is SetOnMapDestinationMovingToCurrentLocationState -> {
                        stateMachine.buildState(
                            State.builder(SetOnMapDestinationState::class.java).setPayload(payload)
                        )!!
                    }

                    else -> {
                        stateMachine.buildState(
                            State.builder(SetDestinationState::class.java).setPayload(payload)
                        )!!
                    }
                }
            }

            // The camera position is not written into the origin. The suggestion's coordinates
            // already in the payload are kept; only the shared camera fields above change.
            state is MapMovingToSelectedOriginAddressSuggestionState -> {
                stateMachine.buildState(
                    State.builder(SetOnMapOriginState::class.java).setPayload(payload)
                )!!
            }

            // A free map move in set-on-map origin mode takes the camera target as the origin.
            state is SetOnMapOriginMapMovingState -> {
                updateOriginFromCamera(viaLatLng, payload)
                stateMachine.buildState(State.builder(SetOnMapOriginState::class.java).setPayload(payload))!!
            }

            // The destination from the selected suggestion is kept. The camera position only
            // updates the shared camera fields.
            state is MapMovingToSelectedDestinationAddressSuggestionState -> {
                stateMachine.buildState(
                    State.builder(SetOnMapDestinationState::class.java).setPayload(payload)
                )!!
            }

            // Passes false to setReuseLastState for this transition out of the after-proposal
            // flow.
            state is SetOriginAfterProposalState -> {
                stateMachine.buildState(
                    State.builder(SetOriginState::class.java).setPayload(payload)
                        .setReuseLastState(false)
                )!!
            }

            // Fresh predefined destination suggestions are put into the payload before switching
            // to the edit screen.
            state is SetDestinationAfterProposalState -> {
                payload.destinationAddressesSuggestions =
                    buildPredefinedSuggestions(true, corePayloadOf(state))
                stateMachine.buildState(
                    State.builder(EditDestinationAddressState::class.java)
                        .setPayload(EditIdleAddressStatePayload(payload))
                        .setReuseLastState(false)
                )!!
            }

            // The favorite marker's coordinates are kept. The camera position does not become the
            // destination.
            state is SetOnMapDestinationMovingToFavoriteMarkerState -> {
                stateMachine.buildState(
                    State.builder(SetOnMapDestinationState::class.java).setPayload(payload)
                )!!
            }

            // A free map move in set-on-map destination mode takes the camera target as the
            // destination.
            state is SetOnMapDestinationMapMovingState -> {
                updateDestinationFromCamera(viaLatLng, payload)
                stateMachine.buildState(
                    State.builder(SetOnMapDestinationState::class.java).setPayload(payload)
                )!!
            }

            // The same settings choice as the suggestion branch above, with the condition
            // inverted. The result is identical: destination-first goes to SetDestinationState,
            // otherwise SetOriginState.
            state is SetOriginLastKnownLocationState -> {
                val stateToSet =
                    if (!getRepositoriesContainer().settingsManager.isSetDestinationFirst()) {
                        SetOriginState::class.java
                    } else {
                        SetDestinationState::class.java
                    }

                // Passes false to setReuseLastState, unlike the earlier settings-based branch.
                stateMachine.buildState(
                    State.builder(stateToSet).setPayload(payload).setReuseLastState(false)
                )!!
            }

            else -> {
                // Do nothing
                state
            }
        }
    }
}
