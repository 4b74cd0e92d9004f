package via.rider.statemachine.eventhandlers

import via.rider.features.service_area.usecase.ManualPolygonByLocation
import via.rider.features.timeslots.usecase.OriginChangeUseCase
import via.rider.infra.utils.ObjectUtils
import via.rider.model.AddressEntity
import via.rider.model.MarkerType
import via.rider.model.RequestedPickupDropoffEvent
import via.rider.repository.PoiDataRepository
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
import via.rider.statemachine.states.idle.SetDestinationState
import via.rider.statemachine.states.idle.SetOriginState
import via.rider.statemachine.states.idle.map.SetOnMapOriginMovingToManualSelectionState
import via.rider.statemachine.states.idle.poi.DestinationPoiPublicTransportWithLineDetailsSelectedState
import via.rider.statemachine.states.idle.poi.OriginOnMapPoiPublicTransportWithTimetableSelectedState
import via.rider.statemachine.states.idle.poi.OriginPoiPublicTransportWithLineDetailsSelectedState
import via.rider.statemachine.states.idle.poi.OriginPoiPublicTransportWithTimetableSelectedState
import via.rider.statemachine.states.idle.suggestions.RequestingOriginAddressPlaceDetailsState
import via.rider.statemachine.states.idle.suggestions.UpdatePermittedAreasAfterSelectingOriginAddressSuggestionState
import via.rider.statemachine.states.interfaces.SetOnMapInterface
import via.rider.util.GeoUtils
import via.rider.util.PoiDrawerUtils
import via.statemachine.State
import via.statemachine.annotations.AutoEventHandler

@AutoEventHandler(events = [KeyboardVisibilityChangeEvent::class, ClickActivityBackButtonEvent::class,
    OriginSuggestionsWithDetailsEvent::class, DestinationSuggestionsWithDetailsEvent::class,
    ClickOriginSuggestionEvent::class, ClickDestinationSuggestionEvent::class, ClickSetOriginEvent::class,
    ClickOriginAddressViewEvent::class, ClickDestinationAddressViewEvent::class, MapMoveStartedEvent::class,
    MapMoveFinishedEvent::class, MapMoveCanceledEvent::class, ResetOriginEvent::class, ResetDestinationEvent::class,
    ClickClearOriginAddressInputEvent::class, OriginAddressSuggestionsResponseEvent::class,
    DestinationAddressSuggestionsResponseEvent::class, ClickClearDestinationAddressInputEvent::class,
    OriginAddressInputEditedEvent::class, DestinationAddressInputEditedEvent::class,
    ClickIdleAddPassengerEvent::class,
    ClickIdleRemovePassengerEvent::class, OriginAddressResponseEvent::class,
    DestinationGeocodeAddressResponseEvent::class, PaymentMethodClickedEvent::class,
    ProfileSwitcherClickedEvent::class, ChangePersonaRequestSent::class, ChangePersonaErrorEvent::class,
    PersonaChangeResponseEvent::class, MapReadyEvent::class,ClickIdleCurrentLocationButtonEvent::class, DeeplinkReceivedEvent::class,
    CameraInZoneChangedEvent::class,
    ManualSelectionOriginResponseEvent::class, ManualSelectionOriginErrorEvent::class,
    HomeTimeslotsErrorEvent::class, ClickInactiveManualSelectionOriginDialogButtonEvent::class,
    ClickManualSelectionOriginListDialogCloseButtonEvent::class, ClickOriginWhitelistSelectedEvent::class,
    ClickSetDestinationEvent::class, ManualSelectionDestinationResponseEvent::class,
    ManualSelectionDestinationErrorEvent::class,
    ClickInactiveManualSelectionDestinationDialogButtonEvent::class,
    ClickManualSelectionDestinationListDialogCloseButtonEvent::class,
    ClickDestinationWhitelistSelectedEvent::class,
    ClickMapMarkerAnimationFinishedEvent::class, ClickMapMarkerAnimationCanceledEvent::class,
    PoiSelectedEvent::class,
    DropoffSuggestionClickEvent::class, DropoffSuggestionManualSelectionClickEvent::class,
    MapMoveToDropoffSuggestionFinishedEvent::class, ClickMapMarkerEvent::class,
    PickupDropoffBottomStateChangedEvent::class,
    ClickSetOnMapEvent::class,
    DestinationAddressPlaceDetailsRequestSentEvent::class,
    AddressPlaceDetailsResponseEvent::class, ClickOriginAddressBubbleViewEvent::class,
    ClickDestinationAddressBubbleViewEvent::class,
    ClickExitAppDialogPositiveEvent::class, ClickExitAppDialogNegativeEvent::class,
    ClickIdleChangePlusOneTypesDoneEvent::class,
    IdlePlusOneTypesErrorEvent::class, ClickSwapOriginAndDestinationEvent::class,
    SwapOriginAndDestinationFinishedEvent::class, OnActivePersonaChangedEvent::class,
    ClickOriginOutOfZoneButtonEvent::class,
    ClickDestinationOutOfZoneButtonEvent::class, ClickAddDestinationSuggestionToFavoriteEvent::class,
    ClickAddOriginSuggestionToFavoriteEvent::class,
    AddDestinationToFavoriteAddressPlaceDetailsResponseEvent::class,
    AddOriginToFavoriteAddressPlaceDetailsResponseEvent::class, AddedFavoriteFinishedEvent::class,
    ClickToolbarWavButtonEvent::class, ClickPositiveWavConfirmationEvent::class,
    ClickNegativeWavConfirmationEvent::class, WavToggleUpdateResponseEvent::class,
    WavToggleUpdateErrorEvent::class, ClickIdleLocationButtonWithGpsTurnedOffEvent::class,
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
class IdleEventHandler : BaseIdleEventHandler(), IdleStateEventHandler {

    private val serviceAreaUseCase: ManualPolygonByLocation
    private val timeslotsUseCase: OriginChangeUseCase


    override fun handleClickOriginSuggestion(
        state: State<*>,
        event: ClickOriginSuggestionEvent
    ): State<*> {
        val payload = getEditIdleAddressPayload(state)
        payload.selectedOriginSuggestion = event.payload
        val serializableFavorite = event.payload.serializableFavorite

        // A suggestion without coordinates needs its place details first
        return if (serializableFavorite.latitude == 0.0 || serializableFavorite.longitude == 0.0) {
            // The current state is stored under this key before leaving, so the flow that resolves
            // place details can return to it. Both this branch and the service-area branch use the
            // same key, so a later save overwrites an earlier one.
            stateMachine.savePreviousState(CLICK_MANUAL_SELECTION_SAVED_STATE_KEY, state)
            // Only the name is known until place details arrive, so the origin is shown by name
            // alone. The check above treats a suggestion as lacking coordinates when either the
            // latitude or the longitude is exactly 0.0.
            payload.originAddress = AddressEntity(serializableFavorite.name)
            stateMachine.buildState(
                State.builder(RequestingOriginAddressPlaceDetailsState::class.java)
                    .setPayload(payload)
                    .setReuseLastState(false)
            )
        } else {

            val viaLatLng = serializableFavorite.latLng

            val googleLatLng = GeoUtils.viaToLatLng(viaLatLng)
            // A non-null service area means the picked point lies inside a manually selected
            // polygon. That decides both the manual-selection flag below and which of the two
            // branches follows.
            val serviceArea = serviceAreaUseCase.invoke(googleLatLng)
            payload.originSelectedPolygon = serviceArea
            // A fixed street-level zoom is used when jumping to a selected suggestion.
            payload.cameraZoomLevel = 17f
            payload.corePayload.originAddress = AddressEntity(serializableFavorite.name)
            payload.corePayload.originAddress.favouriteName = serializableFavorite.name
            // This is set before branching so both paths carry a consistent flag. It is true only
            // when a polygon was found for the point.
            payload.corePayload.isOriginManuallySelected = serviceArea != null
            // The in-zone flag is computed from the suggestion's own coordinates, independent of
            // whether a polygon matched.
            payload.inZone = isInZone(viaLatLng.lat, viaLatLng.lng)
            if (serviceArea != null) {
                // Inside a polygon, the origin is labelled by the polygon's label rather than the
                // favorite's address. The same label is used for all three address fields.
                payload.originAddress = AddressEntity(serviceArea.label, serviceArea.label,serviceArea.label)
                stateMachine.savePreviousState(CLICK_MANUAL_SELECTION_SAVED_STATE_KEY, state)
                // The origin marker is removed and the map location is moved to the suggestion.
                // The moving-to-manual-selection state then animates there from this position.
                payload.removeMarker(MarkerType.ORIGIN_MARKER)
                payload.currentMapLocation = viaLatLng
                return buildState(
                    State.builder(SetOnMapOriginMovingToManualSelectionState::class.java)
                        .setPayload(payload)
                )
            } else {
                payload.originLatLng = viaLatLng
                // The timeslots use case is told about the new origin only on the direct path. The
                // manual-selection path sets the origin later, once the polygon choice is made.
                timeslotsUseCase.onOriginSelected(viaLatLng)
                payload.originAddress?.fullAddress = serializableFavorite.fullAddress
                // The extra path below needs a non-null map-library coordinate, because the POI
                // lookup is keyed by it. If the conversion yields null, the suggestion falls
                // through to the plain address mapping.
                if (3 == serializableFavorite.type && googleLatLng != null) {
                    payload.originAddress = AddressEntity(
                        ObjectUtils.resolveOrElse(
                            { getFavoriteName(serializableFavorite) },
                            serializableFavorite.desc
                        )
                    )
                    // The pickup is recorded for analytics as chosen from the list as a POI,
                    // before it is known whether the timetable drawer applies.
                    RequestedPickupDropoffEvent.getFromAnalyticsContext()
                        .setPickupSelectionOption("from_list", "poi")

                    val poiEntity = PoiDataRepository.PoiBitmapFactory().getPoiEntity(googleLatLng)
                    // Only POIs with the public-transport drawer enabled leave here for a
                    // timetable state. Other POIs continue to the destination check below like any
                    // other suggestion.
                    if (PoiDrawerUtils.isPublicTransportDrawerEnabled(poiEntity)) {
                        payload.originPoiEntity = poiEntity
                        val stateClass =
                            if (state is SetOnMapInterface) OriginOnMapPoiPublicTransportWithTimetableSelectedState::class.java else OriginPoiPublicTransportWithTimetableSelectedState::class.java

                        return buildState(stateClass, payload)
                    }
                } else {
                    payload.originAddress = serializableFavorite.toAddressEntity()
                }

                // The destination coordinate is copied into a local value so it can be smart-cast
                // after the null check.
                val irregularPayload = payload.destinationLatLng

                // A proposal can be prepared only when a destination address exists, its
                // coordinate is known, and that coordinate is in zone. Otherwise the permitted
                // areas are refreshed for the new origin first.
                if (payload.destinationAddress != null && irregularPayload != null &&
                    isInZone(irregularPayload.lat, irregularPayload.lng)
                ) {
                    // The keyboard is closed and the payload is marked ready for a proposal before
                    // the next state is built, since both are read when that state is entered.
                    payload.corePayload.keyboardOpen = false
                    payload.readyForProposal = true
                    // The settings flag picks the screen shown once both ends are valid: the
                    // set-destination state when enabled, otherwise the set-origin state.
                    val stateClazz = if (!getRepositoriesContainer().settingsManager.isSetDestinationEnabled()) SetOriginState::class.java
                    else SetDestinationState::class.java
                    stateMachine.buildState(
                        State.builder(stateClazz).setPayload(payload)
                    )
                } else {
                    stateMachine.buildState(
                        State.builder(UpdatePermittedAreasAfterSelectingOriginAddressSuggestionState::class.java).setPayload(
                            state.payload
                        )
                    )
                }
            }
        }
    }


    override fun handleClickShowLineDetails(
        state: State<*>,
        event: ClickShowLineDetailsEvent
    ): State<*> {
        // The current state is saved so that closing line details can return to the timetable
        // state it came from. It uses a separate key from the manual-selection flow.
        stateMachine.savePreviousState(
            PUBLIC_TRANSPORTATION_TIMETABLE_STATE_KEY,
            (state)
        )

        // Only a set-origin state leads to the origin line-details view. Every other state is
        // treated as the destination side.
        val newState = if (state is SetOriginState) {
            OriginPoiPublicTransportWithLineDetailsSelectedState::class.java
        } else {
            DestinationPoiPublicTransportWithLineDetailsSelectedState::class.java
        }
        return stateMachine.buildState(State.builder(newState).setPayload(state.payload))
    }

    override fun handleClickOriginWhitelistSelected(
        state: State<*>,
        event: ClickOriginWhitelistSelectedEvent
    ): State<*> {
        // The whitelist choice is applied to the payload first, so the service-area lookup and the
        // next state both use the chosen origin coordinate.
        val payload = state.getIdleStatePayload2().applyManualSelectionWhitelist(event.payload)
        val serviceArea = serviceAreaUseCase.invoke(payload.originLatLng.googleStyleLatLng)
        // Analytics records the pickup as an airport selection only when the chosen point lies in
        // an airport service area. Every other case, including no area at all, counts as a manual
        // selection.
        RequestedPickupDropoffEvent.getFromAnalyticsContext()
            .setPickupSelectionType(
                if (serviceArea != null && serviceArea.isAirport) "airport"
                else "manual_selection"
            )
        // The next idle state is chosen from the updated origin, converted to map-library
        // coordinates.
        return payload.chooseIdleStateForOrigin(GeoUtils.viaToLatLng(payload.originLatLng))
    }

    companion object {
        /**
         * These keys are fully qualified strings so they do not collide with saved-state keys used
         * by other handlers.
         */
        private const val CLICK_MANUAL_SELECTION_SAVED_STATE_KEY = "via.rider.statemachine.eventhandlers.IdleEventHandler.CLICK_MANUAL_SELECTION_SAVED_STATE_KEY"
        private const val PUBLIC_TRANSPORTATION_TIMETABLE_STATE_KEY = "via.rider.statemachine.eventhandlers.IdleEventHandler.PUBLIC_TRANSPORTATION_TIMETABLE_STATE_KEY"
    }
}
