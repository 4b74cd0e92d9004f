package via.rider.statemachine.eventhandlers

import com.google.android.gms.maps.model.LatLng
import via.rider.controllers.PoiSuggestionsController
import via.rider.features.service_area.model.ServicePolygon
import via.rider.features.service_area.usecase.GetPolygonByLocation
import via.rider.features.service_area.usecase.ManualPolygonByLocation
import via.rider.features.timeslots.usecase.OriginChangeUseCase
import via.rider.infra.utils.ObjectUtils
import via.rider.model.RequestedPickupDropoffEvent
import via.rider.model.SerializableFavorite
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
import via.rider.statemachine.states.idle.RequestingManualSelectionOriginPolygonState
import via.rider.statemachine.states.idle.suggestions.EditDestinationAddressState
import via.rider.statemachine.states.idle.suggestions.EditOriginAddressState
import via.rider.statemachine.states.interfaces.MapMovingStateInterface
import via.rider.util.GeoUtils
import via.statemachine.State
import via.statemachine.annotations.AutoEventHandler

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
class IdleEventHandler(
    private val poiSuggestionsController: PoiSuggestionsController,
    private val serviceAreaUseCase: ManualPolygonByLocation,
    private val getPolygonByLocationUseCase: GetPolygonByLocation,
    private val timeslotsUseCase: OriginChangeUseCase,
) :
    BaseIdleEventHandler(),
    IdleStateEventHandler {

    // Builds the state for editing the origin address, either by reviving the last such state from
    // history or by creating a new one from the current idle payload.
    private fun buildEditOriginAddressState(state: State<*>): State<*> {
        var stateNext: State<*>
        val coPayload: IdleStatePayload = getIdleStatePayload(state)
        var destinationAddressText: String? = null

        // Only when coming from destination editing is its typed text carried over, so switching
        // to origin editing keeps what the rider typed for the destination.
        if (state is EditDestinationAddressState) {
            (state.statePayload as EditIdleAddressStatePayload).destinationAddressInputText.also { destinationAddressText = it }
        }

        // An earlier origin-editing state is reused from history so its suggestions and input are
        // kept rather than rebuilt.
        val oldEditOriginAddressState: IdleState? =
            stateMachine.getStateInHistoryByClassType(EditOriginAddressState::class.java) as EditOriginAddressState?

        if (oldEditOriginAddressState != null) {
            // The stored state's payload is refreshed with the current origin, bottom sheet, map
            // location and zone flag, so reopening origin editing shows current values instead of
            // the ones saved when that state was last left.
            val previousPayload = oldEditOriginAddressState.payload as EditIdleAddressStatePayload
            previousPayload.setOriginAddress(coPayload.getOriginAddress())
            previousPayload.setOriginLatLng(coPayload.getOriginLatLng())
            previousPayload.setBottomSheetState(coPayload.getBottomSheetState())
            previousPayload.setCurrentMapLocation(coPayload.getCurrentMapLocation())
            previousPayload.setInZone(coPayload.isInZone())
            updateEditAddressPayload(previousPayload)
            stateNext = buildState(oldEditOriginAddressState::class.java, previousPayload)
        } else {
            // A new origin-editing state opens with the keyboard shown and starts from the
            // predefined suggestions, not from an empty list.
            coPayload.setKeyboardOpen(true)
            val originAddressInputTextPayload = EditIdleAddressStatePayload(coPayload)
            originAddressInputTextPayload.setOriginAddressesSuggestions(buildPredefinedSuggestions(false, corePayloadOf(state)))
            originAddressInputTextPayload.setDestinationAddressInputText(destinationAddressText)
            stateNext = stateMachine.buildState(
                State.builder(EditOriginAddressState::class.java).setPayload(originAddressInputTextPayload).setReuseLastState(true)
            )
        }

        return stateNext
    }


    private fun getFavoriteName(favorite: SerializableFavorite): String =
        favorite.name

    // Looks up the service polygon at the event's destination point; the result is null when
    // nothing is found.
    private fun findDestinationServicePolygon(handler: IdleEventHandler, event: ClickSetDestinationEvent): ServicePolygon? =

        handler.getPolygonByLocationUseCase.getPolygonByLocation(GeoUtils.viaToLatLng(event.getPayload()), true)

    // Picks the next state after an origin is chosen: a manual-selection polygon at the origin
    // leads to RequestingManualSelectionOriginPolygonState, otherwise the choice depends on the
    // destination.
    private fun resolveOriginSelection(
        state: State<*>,
        idleStatePayload: IdleStatePayload,
        originLoc: LatLng
    ): State<*> {
        val Analyticsctx: RequestedPickupDropoffEvent = RequestedPickupDropoffEvent.getFromAnalyticsContext()
        val originPolygon = serviceAreaUseCase.invoke(originLoc)
        // Timeslots are told about the payload's origin even when no manual-selection polygon
        // exists, so both branches below run with the timeslot use case already updated.
        timeslotsUseCase.onOriginSelected(idleStatePayload.getOriginLatLng())
        return if (originPolygon != null) {
            // A map-moving state is not saved for return, because restoring it would resume a
            // camera move that has already ended.
            if (state !is MapMovingStateInterface) {
                stateMachine.savePreviousState(
                    "via.rider.statemachine.eventhandlers.IdleEventHandler.CLICK_MANUAL_SELECTION_SAVED_STATE_KEY",
                    state
                )
            }
            // The polygon goes into the analytics context before the push, so the pushed event
            // carries it.
            Analyticsctx.setOriginPolygon(originPolygon)
            Analyticsctx.pushToAnalyticsContext()
            idleStatePayload.setOriginSelectedPolygon(originPolygon)
            // The map is centred on the origin so the polygon request state opens over the chosen
            // point.
            idleStatePayload.setCurrentMapLocation(idleStatePayload.getOriginLatLng())
            stateMachine.buildState(
                State.builder(RequestingManualSelectionOriginPolygonState::class.java)
                    .setPayload(idleStatePayload)
            )
        } else {
            // With no manual-selection polygon, analytics still records the polygon containing the
            // origin if one is found; resolveOrNull turns a failed lookup into null so the
            // analytics push below still runs.
            Analyticsctx.setOriginPolygon(ObjectUtils.resolveOrNull { findOriginServicePolygon(this@IdleEventHandler, originLoc) })
            Analyticsctx.pushToAnalyticsContext()
            chooseIdleStateForOrigin(idleStatePayload, originLoc)
        }
    }

    // Looks up the service polygon containing the origin, using the same second argument as the
    // destination lookup.
    private fun findOriginServicePolygon(handler: IdleEventHandler, originLoc: LatLng) =

        handler.getPolygonByLocationUseCase.getPolygonByLocation(originLoc, true)


    private fun chooseIdleStateForOrigin(
        idleStatePayload: IdleStatePayload,
        originLoc: LatLng
    ): State<*> =

        if (idleStatePayload.getDestinationLatLng() == null || idleStatePayload.getDestinationAddress() == null) {
            buildEditDestinationAddressState(idleStatePayload, originLoc, false)
        } else if (isTripPermitted(idleStatePayload.getOriginLatLng(), idleStatePayload.getDestinationLatLng())) {
            buildSetOriginState(idleStatePayload)
        } else {
            buildEditDestinationAddressState(idleStatePayload, originLoc, true)
        }

    // With removePolygonBlocker set, the point is tested against the active service area;
    // otherwise it is tested against the fallback area.
    private fun isLatLngPermitted(lat: Double, lng: Double, removePolygonBlocker: Boolean = false): Boolean {
        return if (removePolygonBlocker) {
            GeoUtils.isInActiveServiceArea(LatLng(lat, lng))
        } else {
            GeoUtils.isInFallbackServiceArea(LatLng(lat, lng))
        }
    }

    /**
     * Returns true if the payload's origin is inside the fallback service area.
     */
    private fun isOriginInPermittedArea(payload: IdleStatePayload): Boolean {
        // A payload with no origin coordinates is treated as outside the permitted area.
        val loc = payload.getCorePayload().getOriginLatLng()?.googleStyleLatLng ?: return false
        return GeoUtils.isInFallbackServiceArea(loc)
    }

}
