package via.rider.statemachine.eventhandlers

import com.google.android.gms.maps.model.LatLng
import via.rider.controllers.PoiSuggestionsController
import via.rider.features.service_area.usecase.ManualPolygonByLocation
import via.rider.features.timeslots.usecase.OriginChangeUseCase
import via.rider.frontend.entity.location.LocationConversions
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
import via.rider.statemachine.payload.IdleStatePayload
import via.rider.statemachine.states.idle.SetDestinationState
import via.rider.statemachine.states.idle.SetOriginState
import via.rider.statemachine.states.idle.map.SetOnMapDestinationMovingToManualSelectionState
import via.rider.statemachine.states.idle.map.SetOnMapOriginMovingToManualSelectionState
import via.rider.statemachine.states.idle.suggestions.EditDestinationAddressState
import via.rider.statemachine.states.idle.suggestions.EditOriginAddressState
import via.rider.statemachine.states.interfaces.EditIdleAddressStateInterface
import via.rider.util.GeoUtils
import via.statemachine.State
import via.statemachine.annotations.AutoEventHandler

@AutoEventHandler(events = [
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
])
class IdleEventHandler(
    private val poiSuggestionsController: PoiSuggestionsController,
    private val serviceAreaUseCase: ManualPolygonByLocation,
    private val timeslotsUseCase: OriginChangeUseCase
) : BaseIdleEventHandler(), IdleStateEventHandler {


    companion object Companion

    /**
     * Applies the place details of a chosen favorite as origin or destination, then moves to manual
     * selection when a service polygon covers it, or to the next set or edit state otherwise.
     */
    override fun handleAddressPlaceDetailsResponse(state: State<*>, event: AddressPlaceDetailsResponseEvent): State<*> {
        // Edit states and plain idle states keep their payloads in different forms, so the payload
        // is read according to which kind of state is current.
        val isEdit = state is EditIdleAddressStateInterface
        val payload: IdleStatePayload = if (isEdit) getEditIdleAddressPayload(state) else getIdleStatePayload(state)
        // Any state other than the origin set state, edit states included, is handled as the
        // destination case.
        val isOrigin = state is SetOriginState
        // With no place details the rider returns to the matching set state and nothing in the
        // payload changes.
        return if (event.payload == null) {
            if (isOrigin) {
                buildState(SetOriginState::class.java, true)
            } else {
                buildState(SetDestinationState::class.java, true)
            }
        } else {
            val serializableFavorite = event.payload.serializableFavorite
            val favoritePosition = LatLng(serializableFavorite.latitude, serializableFavorite.longitude)

            if (isOrigin) {
                payload.originLatLng = LocationConversions.toViaLatLng(favoritePosition)
            } else {
                payload.destinationLatLng = LocationConversions.toViaLatLng(favoritePosition)
            }


            // Check if your updated location is legal as pickup/destination.
            val originLatLng = payload.originLatLng
            val destinationLatLng = payload.destinationLatLng
            val isPermitted = if (destinationLatLng != null) {
                // When a destination is set, the pair is checked as a trip; the origin is asserted
                // non-null here, so reaching this branch with a destination but no origin throws.
                isTripPermitted(originLatLng!!, destinationLatLng)
            } else {
                // With no destination yet, only the favorite point is checked; the polygon blocker
                // is ignored for destinations and kept for origins.
                isLatLngPermitted(
                    favoritePosition.latitude, favoritePosition.longitude,
                    removePolygonBlocker = !isOrigin
                )
            }
            // The in-zone flag is written before branching, so every later state, including the
            // out-of-zone edit state, carries the result of this check.
            payload.inZone = isPermitted

            if (isPermitted) {
                val favoriteLatLng = serializableFavorite.latLng
                val googleMapLatLng = GeoUtils.viaToLatLng(favoriteLatLng)
                // A non-null polygon means the favorite lies in a service area that needs manual
                // pickup or drop-off selection, which takes priority over every path below.
                val polygon = serviceAreaUseCase.invoke(googleMapLatLng)
                // Only if service area was found
                if (polygon != null) {
                    payload.corePayload.keyboardOpen = false
                    payload.currentMapLocation = favoriteLatLng
                    // Zoom level 17 centres the camera on the favorite closely enough for the
                    // rider to pick a spot inside the polygon.
                    payload.cameraZoomLevel = 17F
                    return if (isOrigin) {
                        // Moving to manual selection
                        payload.originSelectedPolygon = polygon
                        // The origin marker is removed so the manual selection state can place its
                        // own marker.
                        payload.removeMarker(MarkerType.ORIGIN_MARKER)
                        // The last state is not reused, so the manual selection state is always
                        // built fresh with this payload.
                        getStateMachine().buildState(
                            State.builder(SetOnMapOriginMovingToManualSelectionState::class.java)
                                .setPayload(payload)
                                .setReuseLastState(false)
                        )
                    } else {
                        payload.destinationManuallySelectedPolygon = polygon
                        payload.removeMarker(MarkerType.DESTINATION_MARKER)
                        // For a destination, the origin marker is restored from the payload so it
                        // stays visible while the destination is picked manually; an origin that
                        // fails conversion is skipped.
                        if (payload.originLatLng != null) {
                            val origin = GeoUtils.viaToLatLng(payload.originLatLng)
                            if (origin != null) {
                                payload.setMarker(MarkerType.ORIGIN_MARKER, origin)
                            }
                        }
                        getStateMachine().buildState(
                            State.builder(SetOnMapDestinationMovingToManualSelectionState::class.java)
                                .setPayload(payload)
                                .setReuseLastState(false)
                        )
                    }
                }

                // Clearing click manual selection saved state
                getStateMachine().removeSavedPreviousStateByKey("via.rider.statemachine.eventhandlers.IdleEventHandler.CLICK_MANUAL_SELECTION_SAVED_STATE_KEY")
                val actualLatLng = if (isOrigin) {
                    payload.destinationLatLng
                } else {
                    payload.originLatLng
                }

                // The other endpoint must be permitted too before the trip is marked ready for a
                // proposal; for an origin favorite the destination is checked, for a destination
                // favorite the origin, with the polygon blocker removed only when the favorite is
                // a destination.
                if (actualLatLng != null && isLatLngPermitted(actualLatLng.lat, actualLatLng.lng, removePolygonBlocker = !isOrigin)) {
                    payload.corePayload.keyboardOpen = false
                    payload.readyForProposal = true
                    return if (isOrigin) {
                        payload.corePayload.setIsOriginManuallySelected(false)
                        payload.corePayload.originAddress?.fullAddress = serializableFavorite.name
                        // Timeslots are refreshed whenever the origin changes to a favorite, both
                        // here and in the edit path below.
                        timeslotsUseCase.onOriginSelected(favoriteLatLng)
                        getStateMachine().buildState(State.builder(SetOriginState::class.java).setPayload(payload))
                    } else {
                        payload.corePayload.destinationAddress?.fullAddress = serializableFavorite.name
                        // The destination path builds a new payload from the state and the
                        // favorite position instead of reusing the edited payload, so the keyboard
                        // and readiness flags set above do not reach it.
                        getStateMachine().buildState(State.builder(SetDestinationState::class.java).setPayload(buildIdleStatePayload(state, null, favoriteLatLng)))
                    }
                } else {
                    // Moving to edit address state and populate
                    val builder = if (isOrigin) {
                        State.builder(EditDestinationAddressState::class.java)
                    } else {
                        State.builder(EditOriginAddressState::class.java)
                    }
                    return getStateMachine().buildState(
                        builder
                            .setPayload(
                                getEditIdleAddressPayload(state).apply {
                                    // This in-zone check uses the default blocker setting, unlike
                                    // the checks above, and a null favorite position counts as out
                                    // of zone.
                                    inZone = favoriteLatLng != null && isLatLngPermitted(favoriteLatLng.lat, favoriteLatLng.lng)
                                    if (isOrigin) {
                                        timeslotsUseCase.onOriginSelected(favoriteLatLng)
                                        this.originLatLng = favoriteLatLng
                                        originAddress?.fullAddress =
                                            serializableFavorite.name
                                    } else {
                                        this.destinationLatLng = favoriteLatLng
                                        destinationAddress?.fullAddress =
                                            serializableFavorite.name
                                    }
                                    // Predefined destination suggestions are rebuilt from the
                                    // current core payload so the edit screen opens with them
                                    // already filled in.
                                    this.destinationAddressesSuggestions = buildPredefinedSuggestions(true, corePayloadOf(state))
                                }
                            )
                    )
                }
            } else {
                // When the favorite is not permitted, an out-of-zone dialog is attached and the
                // rider stays on editing the same endpoint that was chosen.
                payload.alertDialogPayload = buildOutOfZoneErrorDialog()
                return if (isOrigin) {
                    getStateMachine().buildState(State.builder(EditOriginAddressState::class.java).setPayload(payload))
                } else {
                    getStateMachine().buildState(State.builder(EditDestinationAddressState::class.java).setPayload(payload))
                }
            }
        }
    }

}
