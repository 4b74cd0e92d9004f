package via.rider.statemachine.eventhandlers

import via.rider.controllers.PoiSuggestionsController
import via.rider.features.common.drawer.DrawerRouter
import via.rider.features.service_area.usecase.ManualPolygonByLocation
import via.rider.features.trip_details.ui.TripDetailsDrawerScreen
import via.rider.model.AddressEntity
import via.rider.model.MarkerType
import via.rider.model.RequestedPickupDropoffEvent
import via.rider.repository.repository.RepositoriesContainer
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
import via.rider.statemachine.payload.MapMarkerType
import via.rider.statemachine.states.idle.SetDestinationState
import via.rider.statemachine.states.idle.SetOriginState
import via.rider.statemachine.states.idle.map.SetDestinationMovingToOriginFavoriteMarkerState
import via.rider.statemachine.states.idle.map.SetOnMapDestinationMovingToManualSelectionState
import via.rider.statemachine.states.idle.map.SetOnMapDestinationMovingToOriginManualSelectionState
import via.rider.statemachine.states.idle.map.SetOnMapOriginMovingToManualSelectionState
import via.rider.statemachine.states.idle.poi.DestinationOnMapPoiMarkerSelectedState
import via.rider.statemachine.states.idle.poi.DestinationOnMapPoiPublicTransportWithTimetableSelectedState
import via.rider.statemachine.states.idle.poi.DestinationPoiMarkerSelectedState
import via.rider.statemachine.states.idle.poi.DestinationPoiPublicTransportWithTimetableSelectedState
import via.rider.statemachine.states.idle.poi.OriginOnMapPoiMarkerSelectedState
import via.rider.statemachine.states.idle.poi.OriginOnMapPoiPublicTransportWithTimetableSelectedState
import via.rider.statemachine.states.idle.poi.OriginPoiMarkerSelectedState
import via.rider.statemachine.states.idle.poi.OriginPoiPublicTransportWithTimetableSelectedState
import via.rider.statemachine.states.idle.suggestions.EditDestinationAddressState
import via.rider.statemachine.states.idle.suggestions.EditOriginAddressState
import via.rider.statemachine.states.idle.suggestions.SetOnMapDestinationState
import via.rider.statemachine.states.idle.suggestions.SetOnMapOriginState
import via.rider.statemachine.states.interfaces.SetOnMapInterface
import via.rider.util.GeoUtils
import via.rider.util.PoiDrawerUtils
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
        NewPoiPageEvent::class
    ]
)
@Suppress("TooManyFunctions")
class IdleEventHandler(
    private val poiSuggestionsController: PoiSuggestionsController,
    private val serviceAreaUseCase: ManualPolygonByLocation,
    private val drawerRouter: DrawerRouter,
) : BaseIdleEventHandler(), IdleStateEventHandler {

    companion object {
        private const val CLICK_MANUAL_SELECTION_SAVED_STATE_KEY =
            "via.rider.statemachine.eventhandlers.IdleEventHandler.CLICK_MANUAL_SELECTION_SAVED_STATE_KEY"
        private const val MINIMUM_DESTINATION_ZOOM = 17.0f
    }

    // Picks the next state after a POI or favorite marker on the map was clicked.
    @Suppress("ReturnCount")
    override fun handleClickMapMarker(
        state: State<*>,
        event: ClickMapMarkerEvent
    ): State<*> {
        // While the trip-details drawer is showing, marker clicks are ignored and the current
        // state is returned unchanged, so nothing is rebuilt behind the drawer.
        if (drawerRouter.drawerScreen.value is TripDetailsDrawerScreen) return state
        val payload = getIdleStatePayload(state)
        return when (event.payload.markerType) {
            MapMarkerType.POI, MapMarkerType.MERGED_POI -> {
                val selectedPoi = event.payload.poi
                // This branch covers the plain origin and destination states but excludes
                // SetOnMapDestinationState, which is handled below. The explicit exclusion matters
                // if SetOnMapDestinationState is also a SetDestinationState; without it,
                // set-on-map destination clicks would be treated as origin POI selections.
                if (state is SetOriginState ||
                    (state is SetDestinationState && !(state is SetOnMapDestinationState))
                ) {
                    // The marker position is force-unwrapped, so a POI click event must always
                    // carry a marker; a null marker throws here.
                    val markerLatLng =
                        GeoUtils.latLngToViaLatLng(event.payload.marker!!.position)
                    // The position is converted to the via type and back so the lookup receives
                    // the platform lat/lng type. A non-null polygon means the marker lies inside a
                    // manual-selection area.
                    val polygon =
                        serviceAreaUseCase.invoke(GeoUtils.viaLatLngToLatLng(markerLatLng))
                    // A missing configuration map counts as "do not show line details", so the
                    // manual-selection path is taken whenever a polygon exists.
                    val shouldDisplayPublicTransportLineDetails = RepositoriesContainer.getInstance()
                        .riderConfigurationRepository.appConfigurationMap
                        ?.shouldShowPublicTransportLineDetails() ?: false
                    // With no polygon, or with line details switched on, the click selects the POI
                    // itself as origin. Otherwise the origin snaps to the polygon's
                    // manual-selection point.
                    if (polygon == null || shouldDisplayPublicTransportLineDetails) {
                        payload.currentMapLocation =
                            GeoUtils.latLngToViaLatLng(event.payload.marker?.position!!)
                        payload.originPoiEntity = selectedPoi
                        // Zoom 17 is applied to every marker selection so the camera frames the
                        // chosen point at street level.
                        payload.cameraZoomLevel = MINIMUM_DESTINATION_ZOOM
                        // Stops with a public-transport drawer get the timetable state. The OnMap
                        // variant is used when the current state implements SetOnMapInterface, so
                        // the set-on-map flow is kept after selection.
                        if (PoiDrawerUtils.isPublicTransportDrawerEnabled(selectedPoi)) {
                            buildState(
                                if (state is SetOnMapInterface) OriginOnMapPoiPublicTransportWithTimetableSelectedState::class.java
                                else OriginPoiPublicTransportWithTimetableSelectedState::class.java,
                                payload
                            )
                        } else buildState(
                            if (state is SetOnMapInterface) OriginOnMapPoiMarkerSelectedState::class.java
                            else OriginPoiMarkerSelectedState::class.java,
                            payload
                        )
                    } else {
                        // The payload is read again rather than reusing payload. Both come from
                        // getIdleStatePayload(state), so whether they are the same object depends
                        // on that helper.
                        val markerStatePayload = getIdleStatePayload(state).apply {
                            originSelectedPolygon = polygon
                            cameraZoomLevel = MINIMUM_DESTINATION_ZOOM
                            corePayload.setIsOriginManuallySelected(true)
                            // inZone is worked out from the marker coordinates, not from the
                            // polygon, so a polygon may still leave the origin marked out of zone.
                            inZone = isLatLngPermitted(
                                markerLatLng.lat,
                                markerLatLng.lng
                            )
                            // The polygon label fills all three address fields, so the address
                            // shows the manual-selection area name instead of a geocoded street.
                            originAddress = AddressEntity(polygon.label, polygon.label, polygon.label)
                            currentMapLocation = markerLatLng
                        }
                        // The current state is saved under CLICK_MANUAL_SELECTION_SAVED_STATE_KEY
                        // before moving on, so the moving state can restore it later. The key is
                        // namespaced with the full class path so it cannot collide with other
                        // handlers' saved states.
                        stateMachine.savePreviousState(
                            CLICK_MANUAL_SELECTION_SAVED_STATE_KEY,
                            state
                        )
                        // This goes to the moving-camera state rather than straight to a selected
                        // state; the selection is finished after the map animation.
                        buildState(
                            State.builder(SetOnMapOriginMovingToManualSelectionState::class.java)
                                .setPayload(markerStatePayload)
                        )
                    }
                } else if (state is SetOnMapDestinationState) {
                    val markerLatLng =
                        GeoUtils.latLngToViaLatLng(event.payload.marker?.position!!)
                    // Unlike the origin branch, the marker position is passed to the lookup
                    // directly with no via conversion.
                    val polygon =
                        serviceAreaUseCase.invoke(event.payload.marker?.position!!)
                    if (polygon != null) {
                        // This check can only pass when the state does not implement
                        // SetOnMapInterface. If SetOnMapDestinationState always implements it, the
                        // origin-manual-selection path is never taken from here and the else
                        // branch runs.
                        if (getManagersContainer().settingsManager.isOriginManualSelectionEnabled() &&
                            (state !is SetOnMapInterface)
                        ) {
                            // This sets the origin, not the destination, to the clicked polygon,
                            // while the user is in the destination flow.
                            val markerStatePayload = getIdleStatePayload(state).apply {
                                originSelectedPolygon = polygon
                                cameraZoomLevel = MINIMUM_DESTINATION_ZOOM
                                currentMapLocation = markerLatLng
                                corePayload.setIsOriginManuallySelected(true)
                                inZone = isLatLngPermitted(markerLatLng.lat, markerLatLng.lng)
                                originAddress = AddressEntity(polygon.label, polygon.label, polygon.label)
                            }
                            stateMachine.savePreviousState(
                                CLICK_MANUAL_SELECTION_SAVED_STATE_KEY,
                                state
                            )
                            buildState(
                                State.builder(SetOnMapDestinationMovingToOriginManualSelectionState::class.java)
                                    .setPayload(markerStatePayload)
                            )
                        } else {
                            // The polygon becomes the manually selected destination, using the
                            // same label-for-all-fields address as the origin path.
                            val markerStatePayload = getIdleStatePayload(state).apply {
                                destinationManuallySelectedPolygon = polygon
                                cameraZoomLevel = MINIMUM_DESTINATION_ZOOM
                                currentMapLocation = markerLatLng
                                corePayload.setIsDestinationManuallySelected(true)
                                destinationAddress = AddressEntity(polygon.label, polygon.label, polygon.label)
                            }
                            // The old destination marker is removed so it does not stay on the map
                            // while the camera moves to the manual-selection point.
                            markerStatePayload.removeMarker(MarkerType.DESTINATION_MARKER)
                            // The same saved-state key is used by every manual-selection path, so
                            // only the most recent pre-selection state is kept.
                            stateMachine.savePreviousState(
                                CLICK_MANUAL_SELECTION_SAVED_STATE_KEY,
                                state
                            )
                            buildState(
                                State.builder(SetOnMapDestinationMovingToManualSelectionState::class.java)
                                    .setPayload(markerStatePayload)
                            )
                        }
                    } else {
                        // With no polygon, the POI itself becomes the destination, named by its
                        // title. A null POI gives an address built from a null title.
                        payload.cameraZoomLevel = MINIMUM_DESTINATION_ZOOM
                        payload.currentMapLocation =
                            GeoUtils.latLngToViaLatLng(event.payload.marker?.position!!)
                        payload.destinationPoiEntity = selectedPoi
                        payload.destinationAddress = AddressEntity(selectedPoi?.title)

                        // The dropoff is tagged in the analytics context as chosen from a POI on
                        // the map. This is only recorded on this path, not for polygon selections.
                        RequestedPickupDropoffEvent.getFromAnalyticsContext().setDropoffSelectionOption(
                            "map",
                            "poi"
                        )

                        if (PoiDrawerUtils.isPublicTransportDrawerEnabled(selectedPoi)) {
                            buildState(
                                if (state is SetOnMapInterface) DestinationOnMapPoiPublicTransportWithTimetableSelectedState::class.java
                                else DestinationPoiPublicTransportWithTimetableSelectedState::class.java,
                                payload
                            )
                        } else {
                            buildState(
                                if (state is SetOnMapInterface) DestinationOnMapPoiMarkerSelectedState::class.java
                                else DestinationPoiMarkerSelectedState::class.java,
                                payload
                            )
                        }
                    }
                } else {
                    // In any other state a POI click rebuilds the same state class with
                    // reuse-last-state set, so the click has no effect on the flow.
                    stateMachine.buildState(
                        State.builder<State<*>>(state::class.java)
                            .setReuseLastState(true)
                    )
                }
            }

            // Favorite markers skip the polygon lookup entirely and use the favorite's stored
            // location and address.
            MapMarkerType.FAVORITE -> {
                val favorite = event.payload.favorite
                // In set-on-map origin, the favorite becomes the origin. If a destination already
                // exists the flow is ready for a proposal; otherwise it goes to destination
                // editing.
                if (state is SetOnMapOriginState) {
                    payload.cameraZoomLevel = MINIMUM_DESTINATION_ZOOM
                    payload.currentMapLocation =
                        GeoUtils.latLngToViaLatLng(event.payload.marker?.position!!)
                    payload.originFavorite = favorite
                    // A null favorite clears originLatLng but leaves the earlier originAddress in
                    // place, because the address is only set inside the let block.
                    payload.originLatLng = favorite?.latLng
                    favorite?.let {
                        payload.originAddress = it.toAddressEntity()
                    }
                    val readyForProposal = payload.destinationLatLng != null
                    payload.readyForProposal = readyForProposal
                    val nextState = if (readyForProposal) {
                        SetOriginState::class.java
                    } else {
                        EditDestinationAddressState::class.java
                    }
                    // The unchecked cast is needed because nextState is a Class of one of two
                    // unrelated state types and the builder expects Class<State<*>>.
                    stateMachine.buildState(
                        State.builder<State<*>>(nextState as Class<State<*>>)
                            .setPayload(payload)
                    )
                } else if (state is SetOnMapDestinationState) {
                    payload.destinationFavorite = favorite
                    favorite?.let {
                        payload.destinationAddress = it.toAddressEntity()
                    }
                    payload.destinationLatLng = favorite?.latLng
                    // Readiness also needs the origin to pass isLatLngPermitted with the extra
                    // true flag. An out-of-area origin sends the user back to edit it, even when
                    // the destination is set.
                    val readyForProposal = payload.originLatLng != null &&
                            isLatLngPermitted(payload.originLatLng!!.lat, payload.originLatLng!!.lng, true)
                    payload.readyForProposal = readyForProposal
                    val nextState = if (readyForProposal) {
                        SetDestinationState::class.java
                    } else {
                        EditOriginAddressState::class.java
                    }
                    stateMachine.buildState(
                        State.builder<State<*>>(nextState as Class<State<*>>)
                            .setPayload(payload)
                    )
                } else if (state is SetDestinationState) {
                    payload.cameraZoomLevel = MINIMUM_DESTINATION_ZOOM
                    payload.currentMapLocation = GeoUtils.latLngToViaLatLng(event.payload.marker?.position!!)
                    payload.originLatLng = favorite?.latLng
                    payload.originFavorite = favorite
                    favorite?.let {
                        payload.originAddress = it.toAddressEntity()
                    }
                    // This moves the camera to the new origin first; readiness is not worked out
                    // here.
                    stateMachine.buildState(
                        State.builder(SetDestinationMovingToOriginFavoriteMarkerState::class.java)
                            .setPayload(payload)
                    )
                } else {
                    // A favorite click in any other state is a no-op rebuild of the current state.
                    stateMachine.buildState(
                        State.builder<State<*>>(state::class.java)
                            .setReuseLastState(true)
                    )
                }
            }

            else -> {
                // Marker types other than POI, MERGED_POI and FAVORITE are ignored by reusing the
                // current state.
                stateMachine.buildState(
                    State.builder<State<*>>(state::class.java)
                        .setReuseLastState(true)
                )
            }
        }
    }
}
