package via.rider.statemachine.eventhandlers

import via.rider.features.service_area.usecase.ManualPolygonByLocation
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
import via.rider.statemachine.payload.IdleStatePayload
import via.rider.statemachine.states.idle.SetDestinationState
import via.rider.statemachine.states.idle.SetOriginState
import via.rider.statemachine.states.idle.suggestions.EditDestinationAddressState
import via.rider.statemachine.states.idle.suggestions.EditOriginAddressState
import via.rider.statemachine.states.idle.suggestions.SetOnMapDestinationAfterOriginSetState
import via.rider.statemachine.states.idle.suggestions.SetOnMapDestinationSelectedState
import via.rider.statemachine.states.idle.suggestions.SetOnMapDestinationState
import via.rider.statemachine.states.idle.suggestions.SetOnMapOriginAfterDestinationSetState
import via.rider.statemachine.states.idle.suggestions.SetOnMapOriginState
import via.rider.statemachine.states.interfaces.MapMovingStateInterface
import via.rider.util.GeoUtils
import via.statemachine.State
import via.statemachine.annotations.AutoEventHandler

/**
 * Only the events listed here are routed to this handler. An event added to the state machine
 * needs an entry here, or it will not be dispatched.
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
 * This handler covers the idle flow of choosing an origin and destination. Most event methods come
 * from BaseIdleEventHandler, and this class overrides only the transitions shown below.
 */
class IdleEventHandler(
    private val serviceAreaUseCase: ManualPolygonByLocation
) : BaseIdleEventHandler(), IdleStateEventHandler {

    companion object {
        /**
         * The key is fully qualified with the class name so that it stays unique among all
         * saved-state keys.
         */
        private const val CLICK_MANUAL_SELECTION_SAVED_STATE_KEY =
            "via.rider.statemachine.eventhandlers.IdleEventHandler.CLICK_MANUAL_SELECTION_SAVED_STATE_KEY"

    }

    override fun handleClickClearOriginAddressInput(state: State<*>, event: ClickClearOriginAddressInputEvent): State<*> {
        val payload = getEditIdleAddressPayload(state)

        // Every origin field is cleared together, so no stale coordinates or address survive next
        // to an empty input.
        payload.originAddressInputText = ""
        payload.originAddress = null
        payload.originLatLng = null
        // The suggestions are rebuilt from the predefined list, with false selecting the origin
        // variant, so the empty field still shows choices.
        payload.originAddressesSuggestions = buildPredefinedSuggestions(false, corePayloadOf(state))
        // The POI paging is reset so the next page request starts from the first page.
        payload.poiPageIndex = 0

        // setReuseLastState(false) forces a fresh state instance, so the cleared payload is not
        // merged with the last one.
        return stateMachine.buildState(
            State.builder(EditOriginAddressState::class.java)
                .setPayload(payload)
                .setReuseLastState(false)
        )
    }

    override fun openDestinationAddressEdit(
        state: State<*>,
        event: UpdatedPermittedAreasAfterSelectedOriginAddressSuggestionEvent
    ): State<*> {
        var payload: IdleStatePayload = getEditIdleAddressPayload(state)
        // The keyboard is opened because the user moves straight on to typing the destination once
        // the origin suggestion is accepted.
        payload.corePayload.isKeyboardOpen = true
        payload.destinationAddressesSuggestions =
            buildPredefinedSuggestions(true, corePayloadOf(state))
        return stateMachine.buildState(
            State.builder(EditDestinationAddressState::class.java)
                .setPayload(payload)
        )
    }

    override fun handleDestinationGeocodeAddressResponse(
        state: State<*>,
        event: DestinationGeocodeAddressResponseEvent
    ): State<*> {
        var payload: IdleStatePayload = getIdleStatePayload2(state)
        payload.destinationAddress = event.payload.value
        val origin = payload.originLatLng
        // The origin is checked again here rather than trusting an earlier flag, because the
        // permitted areas may have changed since the origin was set. The third argument is true
        // here, while the call in handleClickSetOnMap passes only two.
        val isReadyForProposal =
            origin != null && isLatLngPermitted(origin.lat, origin.lng, true)
        payload.isReadyForProposal = isReadyForProposal
        var stateClass: java.lang.Class<*> = state.javaClass
        // The state changes only when the response arrives in SetOnMapDestinationSelectedState. In
        // every other state the same state class is rebuilt with the new destination, so a late
        // geocode reply never moves the user elsewhere.
        if (state is SetOnMapDestinationSelectedState) {
            // With a permitted origin the flow goes straight to SetDestinationState. Without one
            // it sends the user back to edit the origin, since a proposal needs both ends.
            if (isReadyForProposal) {
                stateClass = SetDestinationState::class.java
            } else {
                // The payload is rewrapped as an edit-address payload because the edit states read
                // that type, and a plain idle payload would not carry the edit fields.
                payload = EditIdleAddressStatePayload(payload)
                stateClass = EditOriginAddressState::class.java
            }
        }

        return stateMachine.buildState(
            State.builder(stateClass)
                .setPayload(payload)
                .setReuseLastState(false)
        )
    }

    override fun handleShowOriginManualSelectionBeforeProposal(
        state: State<*>,
        event: ShowOriginManualSelectionBeforeProposalEvent
    ): State<*> {
        val payload = getIdleStatePayload2(state)
        payload.originSelectedPolygon =
            serviceAreaUseCase.invoke(payload.originLatLng.googleStyleLatLng)
        // The origin marker is removed while the polygon selection is shown, and readiness is
        // cleared so no proposal is requested until a point inside the polygon is picked.
        payload.removeMarker(MarkerType.ORIGIN_MARKER)
        payload.isReadyForProposal = false
        // The map is centered on the current origin, so the manual selection opens where the user
        // already is.
        payload.currentMapLocation = payload.originLatLng
        // A state that implements MapMovingStateInterface is not saved as the return point, so
        // leaving manual selection never lands back in a transient map-moving state.
        if (state !is MapMovingStateInterface) {
            // The key is unique to this handler, so the state saved here cannot collide with
            // states saved by other handlers.
            stateMachine.savePreviousState(CLICK_MANUAL_SELECTION_SAVED_STATE_KEY, state)
        }
        return stateMachine.buildState(
            State.builder(getManualSelectionOriginStateClass()).setPayload(payload)
        )
    }

    override fun handleClickSetOnMap(state: State<*>, event: ClickSetOnMapEvent): State<*> {

        var stateClass: java.lang.Class<*>
        val payload = getIdleStatePayload2(state)
        // The keyboard is closed because picking a point on the map replaces text entry.
        payload.corePayload.isKeyboardOpen = false

        // Anything other than SetOriginState is treated as destination selection. A new origin
        // state must be added here, or it will fall into the destination branch.
        if (state is SetOriginState) {
            payload.removeMarker(MarkerType.ORIGIN_MARKER)
            // While the origin is being placed, the destination marker is kept on the map, and a
            // distinct state records that the other end is already known.
            if (payload.destinationLatLng != null) {
                payload.setMarker(
                    MarkerType.DESTINATION_MARKER,
                    GeoUtils.viaToLatLng(payload.destinationLatLng)!!
                )
                stateClass = SetOnMapOriginAfterDestinationSetState::class.java
            } else {
                stateClass = SetOnMapOriginState::class.java
            }
            // inZone is recomputed only when the camera has a known position. Otherwise it keeps
            // its previous value.
            if (payload.currentMapLocation != null) {
                payload.inZone = isLatLngPermitted(
                    payload.currentMapLocation!!.lat,
                    payload.currentMapLocation!!.lng
                )
            }
        } else {
            // In the destination branch, inZone is not recomputed here.
            payload.removeMarker(MarkerType.DESTINATION_MARKER)
            // This mirrors the origin branch: the existing origin marker stays visible while the
            // destination is placed.
            if (payload.originLatLng != null) {
                payload.setMarker(
                    MarkerType.ORIGIN_MARKER,
                    GeoUtils.viaToLatLng(payload.originLatLng)!!
                )
                stateClass = SetOnMapDestinationAfterOriginSetState::class.java
            } else {
                stateClass = SetOnMapDestinationState::class.java
            }
        }
        return stateMachine.buildState(
            State.builder(stateClass)
                .setPayload(payload)
                .setReuseLastState(false)
        )
    }

}
