package via.rider.statemachine.eventhandlers

import androidx.compose.runtime.internal.StabilityInferred
import com.google.android.gms.maps.model.LatLngBounds
import via.rider.features.service_area.usecase.ManualPolygonByLocation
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
import via.rider.statemachine.payload.InZone
import via.rider.statemachine.payload.OutOfPermitted
import via.rider.statemachine.payload.OutOfZone
import via.rider.statemachine.states.idle.SetDestinationState
import via.rider.statemachine.states.idle.map.SetDestinationMovingToDropoffSuggestionManualLocationState
import via.rider.statemachine.states.idle.suggestions.EditOriginAddressState
import via.rider.statemachine.states.idle.suggestions.RequestingDestinationAddressAutoCompleteState
import via.rider.util.latLngToViaLatLng
import via.rider.util.viaToLatLng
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
        NewPoiPageEvent::class,
    ]
)
/**
 * This handler covers the events listed in the annotation. The service-area use case is used only
 * to place manually selected drop-off suggestions.
 */
class IdleEventHandler(
    private val serviceAreaUseCase: ManualPolygonByLocation
) : BaseIdleEventHandler(), IdleStateEventHandler {

    override fun handleClickExitAppDialogNegative(
        state: State<*>,
        event: ClickExitAppDialogNegativeEvent
    ): State<*> {
        // Cancelling the exit dialog restores whatever state was active before the dialog opened,
        // rather than building a new one.
        return stateMachine.previousState
    }

    override fun handleDestinationAddressInputEdited(
        state: State<*>,
        event: DestinationAddressInputEditedEvent
    ): State<*> {
        // The edited text is written onto the existing edit payload, so the origin fields and
        // suggestion lists already held are carried along.
        val payload = getEditIdleAddressPayload(state)
            .apply { destinationAddressInputText = event.payload }

        // Reuse is turned off so every edit builds a new autocomplete state carrying the latest
        // input text, instead of returning an earlier instance with stale text.
        return stateMachine.buildState(
            State.builder(RequestingDestinationAddressAutoCompleteState::class.java)
                .setPayload(payload)
                .setReuseLastState(false)
        )
    }

    // The origin out-of-zone button goes straight to origin editing, which is the same target used
    // when destination search is blocked.
    override fun handleClickOriginOutOfZoneButton(
        state: State<*>,
        event: ClickOriginOutOfZoneButtonEvent
    ): State<*> =
        buildEditOriginAddressState(state)

    // Any payload type other than the three handled ones leaves the state unchanged.
    override fun handleCameraInZoneChanged(
        state: State<*>,
        event: CameraInZoneChangedEvent
    ): State<*> =
        when (event.payload) {
            is InZone -> {
                // The out-of-zone text is cleared on every in-zone update, so the button never
                // keeps a stale label when the camera returns inside.
                val payload = getIdleStatePayload(state)
                    .setOutOfZoneText(null)
                    .setInZone(true)
                // The new state keeps the current state's class, so a camera zone change updates
                // the payload without moving to another screen.
                stateMachine.buildState(State.builder(state.javaClass).setPayload(payload))
            }

            is OutOfZone -> {
                // The text is cleared for a plain out-of-zone camera, so a button label left from
                // an earlier OutOfPermitted payload is not shown.
                val payload = getIdleStatePayload(state)
                    .setOutOfZoneText(null)
                    .setInZone(false)
                stateMachine.buildState(State.builder(state.javaClass).setPayload(payload))
            }

            is OutOfPermitted -> {
                // The cast is needed because event.payload is read again here, so the smart cast
                // from the when subject does not carry over. Only OutOfPermitted carries the text
                // shown on the out-of-zone button.
                val text = (event.payload as OutOfPermitted).buttonText
                val payload = getIdleStatePayload(state)
                    .setOutOfZoneText(text)
                    .setInZone(false)
                stateMachine.buildState(State.builder(state.javaClass).setPayload(payload))
            }

            // Do nothing
            else -> state
        }

    override fun handleDropoffSuggestionManualSelectionClick(
        state: State<*>,
        event: DropoffSuggestionManualSelectionClickEvent
    ): State<*> {
        val payload = getIdleStatePayload(state)
        // This default is set before the polygon lookup so that a location with no matching
        // service area still yields a usable destination.
        payload.destinationLatLng = event.payload.serializableFavorite.latLng

        // put marker in the center of the allowed polygon area
        serviceAreaUseCase.invoke(event.payload.serializableFavorite.latLng.viaToLatLng())?.also {
            // calculate the center of the polygon's bounds
            val builder = LatLngBounds.builder()
            // Bounds are taken over every vertex, so the center is the middle of the polygon's
            // bounding box, not its centroid. For a concave polygon that point can lie outside the
            // polygon itself.
            it.latLngList.forEach { latLng -> builder.include(latLng) }
            val latLngBounds = builder.build()
            // This overwrites the favorite's own location set above. When the use case returns
            // null, the favorite's raw coordinates are kept.
            payload.destinationLatLng = latLngBounds.center.latLngToViaLatLng()
        }

        // The moving-to-suggestion state receives the payload with the possibly adjusted
        // destination, so the map animates to that point.
        return stateMachine.buildState(
            State.builder(SetDestinationMovingToDropoffSuggestionManualLocationState::class.java)
                .setPayload(payload)
        )
    }

    override fun handleClickCloseLineDetails(
        state: State<*>,
        event: ClickCloseLineDetailsEvent
    ): State<*> {
        // Rebuild the class of the saved state, or fall back to a fresh idle state
        return stateMachine.popSavedPreviousStateByKey("via.rider.statemachine.eventhandlers.IdleEventHandler.PUBLIC_TRANSPORTATION_TIMETABLE_STATE_KEY")
            ?.let { buildState(it.javaClass, true)!! }
            ?: buildIdleState(state)
    }

    // Reuse is turned off so the destination screen is rebuilt from the current idle payload once
    // the suggestions with details arrive.
    override fun handleDestinationSuggestionsWithDetails(
        state: State<*>,
        event: DestinationSuggestionsWithDetailsEvent
    ): State<*> =
        stateMachine.buildState(
            State.builder(SetDestinationState::class.java)
                .setPayload(getIdleStatePayload(state))
                .setReuseLastState(false)
        )

    override fun handleClickSearchDestinationAddressView(
        state: State<*>,
        event: ClickSearchDestinationAddressViewEvent
    ): State<*> =
        if (canSearchDestination(state)) handleClickDestinationAddressView(state, ClickDestinationAddressViewEvent())
        else buildEditOriginAddressState(state)

    override fun handleAddOriginToFavoriteAddressPlaceDetailsResponse(
        state: State<*>,
        event: AddOriginToFavoriteAddressPlaceDetailsResponseEvent
    ): State<*> {
        val payload = getEditIdleAddressPayload(state)
        // Both the favorite's description and the origin suggestions list must be non-null here. A
        // response arriving when no origin suggestions are loaded throws instead of being ignored.
        markSuggestionAddedToFavorite(
            event.payload.serializableFavorite.desc!!,
            payload.originAddressesSuggestions!!
        )
        // The flow returns to origin editing with the same payload, so the suggestion list now
        // shows the marked favorite.
        return stateMachine.buildState(
            State.builder(EditOriginAddressState::class.java)
                .setPayload(payload)
        )
    }

    override fun handleClickDestinationWhitelistSelected(
        state: State<*>,
        event: ClickDestinationWhitelistSelectedEvent
    ): State<*> {
        // Destination selection only proceeds when the origin is already permitted. Otherwise the
        // user is sent back to fix the origin first, with the whitelist choice still kept in the
        // payload.
        val originInPermittedArea = isOriginInPermittedArea(getIdleStatePayload(state))
        val stateClass =
            if (originInPermittedArea) SetDestinationState::class.java else EditOriginAddressState::class.java
        // The null argument and the permitted flag are passed as shown. The payload is built the
        // same way for either target state.
        val statePayload =
            buildWhitelistPayload(state, event.payload, null, originInPermittedArea)
        return buildState(
            State.builder(stateClass)
                .setPayload(statePayload)
        )
    }
}
