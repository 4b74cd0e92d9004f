package via.rider.statemachine.eventhandlers

import android.text.TextUtils
import com.google.android.gms.maps.model.LatLng
import via.rider.features.service_area.model.ServiceAreaModel
import via.rider.features.service_area.model.ServicePolygon
import via.rider.features.service_area.module.PolygonsUpdateDelegateModule
import via.rider.features.service_area.usecase.ManualPolygonByLocation
import via.rider.infra.utils.ObjectUtils
import via.rider.model.AddressEntity
import via.rider.model.MarkerType
import via.rider.model.RequestedPickupDropoffEvent
import via.rider.model.SuggestionType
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
import via.rider.statemachine.states.idle.SetDestinationMovingToSuggestionLocationState
import via.rider.statemachine.states.idle.SetDestinationState
import via.rider.statemachine.states.idle.map.SetOnMapDestinationMovingToManualSelectionState
import via.rider.statemachine.states.idle.poi.DestinationOnMapPoiPublicTransportWithTimetableSelectedState
import via.rider.statemachine.states.idle.poi.DestinationPoiPublicTransportWithTimetableSelectedState
import via.rider.statemachine.states.idle.suggestions.EditDestinationAddressState
import via.rider.statemachine.states.idle.suggestions.EditOriginAddressState
import via.rider.statemachine.states.idle.suggestions.RequestingDestinationAddressPlaceDetailsState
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
class IdleEventHandler(
    private val serviceAreaUseCase: ManualPolygonByLocation
) : BaseIdleEventHandler(), IdleStateEventHandler {

    // Routes a tapped destination suggestion. A valid favorite inside a manual polygon leads to
    // map selection, and a POI with timetable leads to the transport drawer. An origin in a
    // service polygon but outside every service area leads to moving the map or to the out-of-zone
    // dialog. Any other valid favorite leads to origin editing. A suggestion that is not a valid
    // favorite leads to a place-details request.
    override fun handleClickDestinationSuggestion(state: State<*>, event: ClickDestinationSuggestionEvent): State<*> {
        var next: State<*>?
        val payload = getEditIdleAddressPayload(state)
        val suggestion = event.payload
        // The suggestion is stored on the payload before branching, so every returned state
        // carries it, including the error states.
        payload.setSelectedDestinationSuggestion(suggestion)

        val fromFavoritesList = SuggestionType.SUGGESTION_TYPE_FAVORITE_ELEMENT == suggestion.suggestionType
        val fromPlacesList = SuggestionType.SUGGESTION_TYPE_PLACE_ELEMENT == suggestion.suggestionType

        // A failure or exception while checking the favorite counts as "not a usable favorite", so
        // the suggestion falls through to the place-details request branch instead of aborting the
        // click.
        val isFavoriteSelected =  ObjectUtils.resolveOrElse({ isFavoriteLocationValid(suggestion) }, false)!!

        if (isFavoriteSelected) {
            val favorite = suggestion.serializableFavorite
            payload.destinationFavorite = favorite
            val favoriteLocation = favorite.latLng
            val favoriteLatLng = GeoUtils.viaToLatLng(favoriteLocation)
            val manualPlace =  serviceAreaUseCase(favoriteLatLng)
            // The zoom is set here, before any branch, so every favorite path leaves this value in
            // the payload, including the paths that return early.
            payload.cameraZoomLevel = 17.0f
            val originLocation = payload.originLatLng


            // A non-null result means the favorite falls in a manually selected polygon. The
            // destination then becomes that polygon's label rather than the favorite's own
            // address, and the flow moves to the map instead of to origin editing.
            if(manualPlace != null) {
                // With a known origin, the whole trip from origin to favorite must be permitted.
                // With no origin yet, only the favorite's own point is checked.
                val isFavoriteLocationValid = originLocation?.let {
                    isTripPermitted(it, favoriteLocation)
                } ?: isLocationPermitted(favoriteLocation.lat, favoriteLocation.lng)

                // Returns before the payload is changed for manual selection, so the edit state
                // shows the dialog with the previous destination fields still intact.
                if (!isFavoriteLocationValid) {
                    val errorDialog = buildOutOfZoneErrorDialog()
                    payload.alertDialogPayload = errorDialog
                    next = buildState(State.builder(EditDestinationAddressState::class.java).setPayload(payload))
                    return next!!
                }

                payload.destinationManuallySelectedPolygon = manualPlace
                payload.corePayload.setIsDestinationManuallySelected(true)
                // The label fills all three AddressEntity fields, so every view of the address
                // shows the polygon name.
                payload.destinationAddress = AddressEntity(manualPlace.label, manualPlace.label, manualPlace.label)
                // The destination marker is removed while the origin marker is set again below, so
                // the map shows only the origin while moving to the manual selection.
                payload.removeMarker(MarkerType.DESTINATION_MARKER)

                originLocation?.let {
                    // If the conversion yields null, no origin marker is set and the block exits
                    // without failing.
                    val origin = GeoUtils.viaToLatLng(it) ?: return@let
                    payload.setMarker(MarkerType.ORIGIN_MARKER, origin)
                }
                payload.currentMapLocation = favoriteLocation

                // The key is shared with the non-favorite branch below, so whichever branch ran
                // last decides the state that a later restore returns to.
                stateMachine.savePreviousState(
                    "via.rider.statemachine.eventhandlers.IdleEventHandler.CLICK_MANUAL_SELECTION_SAVED_STATE_KEY",
                    state
                )
                next = buildState(
                    State
                        .builder(SetOnMapDestinationMovingToManualSelectionState::class.java)
                        .setPayload(payload)
                )
                return next!!
            }

            val addressName = favorite.name
            // A favorite picked from the favorites list always shows its description. A favorite
            // reached another way shows its name, or its description when the name is empty.
            val title = if (!fromFavoritesList && !TextUtils.isEmpty(addressName)) {
                addressName
            } else {
                favorite.desc
            }
            payload.destinationAddress = AddressEntity(title)
            payload.destinationAddress.fullAddress = favorite.fullAddress

            payload.setDestinationLatLng(favoriteLocation)
            // The core payload gets the destination only for list picks. Other favorite
            // suggestions set only the edit payload's address and position.
            if (fromFavoritesList) {
                // Select this favorite as destination.
                val corePayload = payload.corePayload
                val destinationAddressEntity = toAddressEntity(favorite)
                corePayload.destinationAddress = destinationAddressEntity
            }

            // favoriteLatLng must be non-null because the POI lookup is keyed by it. When no
            // public-transport drawer applies, the flow continues with the normal destination
            // handling below.
            if (3 == favorite.type && favoriteLatLng != null) {
                // A POI favorite was picked from the list.
                val analytics = RequestedPickupDropoffEvent.getFromAnalyticsContext()
                analytics.setDropoffSelectionOption("from_list", "poi")
                val builder = PoiDataRepository.PoiBitmapFactory()
                val poiEntity = builder.getPoiEntity(favoriteLatLng)

                if (PoiDrawerUtils.shouldShowPublicTransportDrawer(poiEntity, false)) {
                    payload.destinationPoiEntity = poiEntity
                    payload.currentMapLocation = favoriteLocation
                    next = buildState(
                        if (state is SetOnMapInterface) {
                            DestinationOnMapPoiPublicTransportWithTimetableSelectedState::class.java
                        } else {
                            DestinationPoiPublicTransportWithTimetableSelectedState::class.java
                        }, payload
                    )
                    return next!!
                }
            }

            val serviceAreaLiveData = PolygonsUpdateDelegateModule.getInstance().serviceAreaLiveData
            val serviceAreaModel: ServiceAreaModel? = serviceAreaLiveData.value
            // While service area data has not arrived, the list is empty, so the polygon check
            // below is false and the flow continues to origin editing.
            val servicePolygons: List<ServicePolygon> = serviceAreaModel?.polygons ?: listOf()
            val origin = if(originLocation != null) LatLng(originLocation.lat, originLocation.lng) else null

            // All four conditions are needed: an origin address and position exist, the origin is
            // outside every service area, and it still falls inside one of the current service
            // polygons.
            if (payload.originAddress != null && origin != null && !GeoUtils.isInAnyServiceArea(origin)
                && GeoUtils.isInsidePolygons(servicePolygons, origin)) {
                // From SetDestinationState, the map moves to the suggestion instead of showing the
                // dialog.
                if (state is SetDestinationState) {
                    next = buildState(
                        State
                            .builder(SetDestinationMovingToSuggestionLocationState::class.java)
                            .setPayload(payload)
                    )
                    return next!!
                }

                // The origin already lies inside a service polygon: show the out-of-zone dialog.
                val alertDialogPayload = buildOutOfZoneErrorDialog()
                payload.alertDialogPayload = alertDialogPayload
                next = buildState(State.builder(EditDestinationAddressState::class.java).setPayload(payload))
                return next!!
            }

            // The keyboard flag is set before the switch to EditOriginAddressState, so the origin
            // input opens ready for typing.
            payload.corePayload.isKeyboardOpen = true
            val currentAddressesSuggestions = payload.originAddressesSuggestions
            // The origin list is filled from the current destination suggestions only when nothing
            // about the origin is known yet: no suggestions, no address and no position. This
            // keeps the origin input from opening with an empty list.
            if (currentAddressesSuggestions == null && payload.originAddress == null && originLocation == null) {
                payload.originAddressesSuggestions = payload.destinationAddressesSuggestions
            }

            // Continue by editing the origin address.
            payload.destinationAddressesSuggestions = buildPredefinedSuggestions(
                true, corePayloadOf(state))
            next = stateMachine.buildState(State
                .builder(EditOriginAddressState::class.java)
                .setPayload(payload))
        } else {
            // Saves the current state before requesting place details, so a later flow can return
            // to the state the click happened in.
            stateMachine.savePreviousState(
                "via.rider.statemachine.eventhandlers.IdleEventHandler.CLICK_MANUAL_SELECTION_SAVED_STATE_KEY",
                state
            )
            next = stateMachine
                .buildState(
                    State
                        .builder(RequestingDestinationAddressPlaceDetailsState::class.java)
                        .setPayload(
                            getEditIdleAddressPayload(state).also {
                                it.selectedDestinationSuggestion = suggestion
                                // Only the favorite's name is known before the details response,
                                // so the address starts with that name alone.
                                val destinationAddress = AddressEntity(suggestion.serializableFavorite.name)
                                it.corePayload.destinationAddress = destinationAddress
                            }
                        )
                        .setReuseLastState(false)
                )
        }
        return next!!
    }

    // Declining to enable location services leaves no new state. The flow returns to the previous
    // state that differs from the current one.
    override fun handleClickIdleEnableLocationServicesDialogNegative(
        state: State<*>,
        event: ClickIdleEnableLocationServicesDialogNegativeEvent
    ): State<*> {
        // A "different" previous state is used so the flow does not land back on a state of the
        // same kind as the one that showed the dialog.
        return stateMachine.getPreviousDifferentState()
    }

}
