package via.rider.statemachine.eventhandlers

import android.location.Address
import com.google.android.gms.maps.model.LatLng
import ridewithvia.RMVOnDemand.R
import via.rider.features.common.drawer.DrawerRouter
import via.rider.features.liveactivity.manager.RideStateReader
import via.rider.features.service_area.usecase.IsRoutePermittedUseCase
import via.rider.features.timeslots.usecase.OriginChangeUseCase
import via.rider.frontend.entity.ride.ManualSelectionWhitelistLocation
import via.rider.frontend.entity.ride.RideStatus
import via.rider.model.AddressEntity
import via.rider.model.MarkerType
import via.rider.model.ProposalDeeplinkWrapper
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
import via.rider.statemachine.states.idle.RequestingManualSelectionDestinationPolygonState
import via.rider.statemachine.states.idle.RequestingManualSelectionOriginPolygonState
import via.rider.statemachine.states.idle.SetOnMapRequestingManualSelectionDestinationPolygonState
import via.rider.statemachine.states.idle.SetOnMapRequestingManualSelectionOriginPolygonState
import via.rider.statemachine.states.idle.SetOriginState
import via.rider.statemachine.states.idle.suggestions.EditDestinationAddressState
import via.rider.statemachine.states.interfaces.EditIdleAddressStateInterface
import via.rider.statemachine.states.interfaces.SetOnMapInterface
import via.rider.statemachine.states.loading.MapLoadingWithDeeplinkState
import via.rider.statemachine.states.proposal.ProcessingProposalDeeplinkState
import via.smvvm.payload.AlertDialogPayload
import via.smvvm.payload.AlertDialogPayloadHolder
import via.statemachine.State
import via.statemachine.annotations.AutoEventHandler

@AutoEventHandler(events = [KeyboardVisibilityChangeEvent::class,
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
])
/**
 * Handles the idle-screen events listed in AutoEventHandler. liveActivityManager supplies the
 * current ride status, which decides whether deeplinks are accepted. timeslotsUseCase is notified
 * whenever a whitelist origin is applied.
 */
class IdleEventHandler(
    private val liveActivityManager: RideStateReader,
    private val isRoutePermittedUseCase: IsRoutePermittedUseCase,
    private val timeslotsUseCase: OriginChangeUseCase,
    private val drawerRouter: DrawerRouter,
) : BaseIdleEventHandler(), IdleStateEventHandler {

    // Turns a proposal deeplink into the next state. A valid link with no incoming or in-progress
    // ride moves to ProcessingProposalDeeplinkState. Any other case stays in place, or resets,
    // with an error alert.
    private fun handleProposalDeeplink(
            proposalDeeplink: ProposalDeeplinkWrapper,
            state: State<*>,
            statePayload: Any?): State<*> {

        // Assigned on every path that does not return early: the two active-ride branches and the
        // invalid-link branch.
        val errorMessage: Int

        if (proposalDeeplink.isValid) {
            // Compares ordinals, so a null ride status falls to the else branch and the deeplink
            // is processed as if no ride were active.
            when (liveActivityManager.getRideStatus()?.ordinal) {
                RideStatus.INCOMING.ordinal -> {
                    errorMessage = R.string.deeplinking_already_in_pickup_msg
                }

                RideStatus.IN_PROGRESS.ordinal -> {
                    errorMessage = R.string.deeplinking_already_in_ride_msg
                }

                else -> {
                    // Reuses the payload passed in when it is already an idle payload; otherwise
                    // it is rebuilt from the state, so the deeplink is never attached to a foreign
                    // payload type.
                    val pendingState = if (statePayload is IdleStatePayload) {
                        statePayload
                    } else {
                        getIdleStatePayload(state)
                    }

                    return buildState(
                            ProcessingProposalDeeplinkState::class.java,
                            pendingState.setProposalDeeplink(proposalDeeplink)
                    )
                }
            }
        } else {
            errorMessage = R.string.deeplinking_wrong_link_msg
        }

        // Fall back to the current state's payload when none was passed in.
        val payload = statePayload ?: state.statePayload


        (statePayload as? AlertDialogPayloadHolder)?.alertDialogPayload =
                AlertDialogPayload.Builder()
                        .setMessage(errorMessage)
                        .build()

        // A state still loading the map with a deeplink has no usable screen to return to, so it
        // resets to the address-setting flow instead of rebuilding itself.
        return if (state is MapLoadingWithDeeplinkState) {
            resetToSetAddressBeforeProposal(state)
        } else {
            // Otherwise rebuild the current state with the payload.
            stateMachine.buildState(
                    State.builder(
                            state.javaClass
                    ).setPayload(payload)
            )
        }
    }

    // Keeps the set-on-map flavour of the flow. If the previous state was a set-on-map state, the
    // polygon request state is its set-on-map counterpart, so returning from it lands back in
    // set-on-map.
    private fun getManualSelectionDestinationStateClass(): Class<out IdleState<*>> {
        return if (stateMachine.isPreviousStateInstanceOf(SetOnMapInterface::class.java)) {
            SetOnMapRequestingManualSelectionDestinationPolygonState::class.java
        } else {
            RequestingManualSelectionDestinationPolygonState::class.java
        }
    }

    // Origin counterpart of getManualSelectionDestinationStateClass, with the same rule about the
    // previous set-on-map state.
    private fun getManualSelectionOriginStateClass(): Class<out IdleState<*>> {
        return if (stateMachine.isPreviousStateInstanceOf(SetOnMapInterface::class.java)) {
            SetOnMapRequestingManualSelectionOriginPolygonState::class.java
        } else {
            RequestingManualSelectionOriginPolygonState::class.java
        }
    }

    // The manual-selection key is tried first and the map-marker key only when nothing is saved
    // under it. Only one saved state is popped per call, so a state left under the second key
    // stays saved for a later call.
    private fun popManualSelectionReturnState(): State<*>? {
        return stateMachine.popSavedPreviousStateByKey("via.rider.statemachine.eventhandlers.IdleEventHandler.CLICK_MANUAL_SELECTION_SAVED_STATE_KEY")
                ?: stateMachine.popSavedPreviousStateByKey("via.rider.statemachine.eventhandlers.IdleEventHandler.CLICK_MAP_MARKER_SAVED_STATE_KEY")
    }

    // Applies the chosen whitelist point to the origin. Passing null leaves the origin's latlng
    // and address as they were, but it still clears the manually-selected flag.
    private fun applyManualSelectionWhitelist(
            idleStatePayload: IdleStatePayload,
            selectedManualSelectionWhitelist: ManualSelectionWhitelistLocation?
    ): IdleStatePayload {
        selectedManualSelectionWhitelist?.let { ridePoint ->
            timeslotsUseCase.onOriginSelected(ridePoint.latlng)
            idleStatePayload.originLatLng = ridePoint.latlng
            // The area label comes from the polygon already stored in the payload, so that polygon
            // must be set before this call.
            val resolvedArea = idleStatePayload.originManuallySelectedPolygon.label
            // For example, area "North" and point "Gate 2" give "North, Gate 2". The same string
            // is used for both address fields, with the area as the third.
            val resolvedAddress = "$resolvedArea, ${ridePoint.label}"
            idleStatePayload.originAddress = AddressEntity(
                    resolvedAddress,
                    resolvedAddress,
                    resolvedArea
            )
        }
        idleStatePayload.setIsOriginManuallySelected(selectedManualSelectionWhitelist != null)
        return idleStatePayload
    }

    // Reads the prediction place id stored in the Address extras. Returns null when there are no
    // extras or the key is absent.
    private fun getPredictionPlaceId(address: Address): String? {
        return address.extras?.getString("via.rider.activities.SuggestedAddressUtils.BUNDLE_PREDICTION_PLACE_ID", null)
    }



    // Opens destination editing with the keyboard up, predefined suggestions and the origin
    // marker. When showErrorDialog is set, a non-cancelable out-of-zone alert is shown first.
    private fun buildEditDestinationAddressState(
            idleStatePayload: IdleStatePayload,
            originLoc: LatLng?,
            showErrorDialog: Boolean
    ): State<*> {
        val payload = EditIdleAddressStatePayload(idleStatePayload)
        payload.corePayload.keyboardOpen = true
        if (showErrorDialog) {
            payload.corePayload.alertDialogPayload = AlertDialogPayload.Builder()
                    .setMessage(R.string.out_of_zone_desc)
                    .setPositiveButton(R.string.ok)
                    .setCancelable(false)
                    .build()
        }
        payload.setDestinationAddressesSuggestions(
                buildPredefinedSuggestions(true, idleStatePayload.corePayload)
        )
        // originLoc must be non-null here; a null value throws before any state is built.
        payload.setMarker(MarkerType.ORIGIN_MARKER, originLoc!!)

        // Restore the destination input text from an earlier destination editing state in history
        val previousEditState = stateMachine.getStateInHistoryByClassType(EditDestinationAddressState::class.java) as EditIdleAddressStateInterface?
        if (previousEditState != null) {
            // Assumes every EditDestinationAddressState in history carries an
            // EditIdleAddressStatePayload; any other payload type makes the cast throw.
            val previousPayload = previousEditState.statePayload as EditIdleAddressStatePayload
            payload.setDestinationAddressInputText(previousPayload.getDestinationAddressInputText())
        }

        return stateMachine.buildState(State.builder(EditDestinationAddressState::class.java).setPayload(payload))
    }

    // Closes the keyboard and marks the payload ready for proposal before entering SetOriginState.
    // The given payload is mutated in place, so any caller still holding it sees these changes.
    private fun buildSetOriginState(idleStatePayload: IdleStatePayload): State<*> {
        idleStatePayload.corePayload.keyboardOpen = false
        idleStatePayload.isReadyForProposal = true
        return stateMachine
                .buildState(State.builder(SetOriginState::class.java).setPayload(idleStatePayload))
    }

    companion object {
        /**
         * A favourite counts as usable only when its stored coordinates are valid; the label and
         * other fields are not checked.
         */
        private fun isFavoriteLocationValid(suggestion: SerializableSuggestion): Boolean {
            return suggestion.serializableFavorite.latLng.isValid
        }

    }
}
