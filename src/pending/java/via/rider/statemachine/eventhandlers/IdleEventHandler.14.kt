package via.rider.statemachine.eventhandlers

import androidx.compose.runtime.internal.StabilityInferred
import via.rider.controllers.PoiSuggestionsController
import via.rider.features.service_area.usecase.ManualPolygonByLocation
import via.rider.features.timeslots.usecase.OriginChangeUseCase
import via.rider.frontend.entity.location.ViaLatLng
import via.rider.model.AddressEntity
import via.rider.model.RequestedPickupDropoffEvent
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
import via.rider.statemachine.payload.MapMarkerType
import via.rider.statemachine.states.idle.SetDestinationState
import via.rider.statemachine.states.idle.SetOriginState
import via.rider.statemachine.states.idle.map.SetDestinationMovingToOriginFavoriteMarkerState
import via.rider.statemachine.states.idle.map.SetDestinationMovingToOriginPoiMarkerState
import via.rider.statemachine.states.idle.map.SetOnMapDestinationMovingToFavoriteMarkerState
import via.rider.statemachine.states.idle.map.SetOriginMovingToFavoriteMarkerState
import via.rider.statemachine.states.idle.poi.DestinationOnMapPoiMarkerSelectedState
import via.rider.statemachine.states.idle.poi.DestinationOnMapPoiPublicTransportWithTimetableSelectedState
import via.rider.statemachine.states.idle.poi.DestinationPoiMarkerSelectedState
import via.rider.statemachine.states.idle.poi.DestinationPoiPublicTransportWithTimetableSelectedState
import via.rider.statemachine.states.idle.poi.OriginOnMapPoiMarkerSelectedState
import via.rider.statemachine.states.idle.poi.OriginOnMapPoiPublicTransportWithTimetableSelectedState
import via.rider.statemachine.states.idle.poi.OriginPoiMarkerSelectedState
import via.rider.statemachine.states.idle.poi.OriginPoiPublicTransportWithTimetableSelectedState
import via.rider.statemachine.states.idle.suggestions.EditOriginAddressState
import via.rider.statemachine.states.interfaces.SetOnMapInterface
import via.rider.util.PoiDrawerUtils
import via.statemachine.Event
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
        NewPoiPageEvent::class
    ]
)
class IdleEventHandler constructor(
    private val poiSuggestionsController: PoiSuggestionsController,
    private val timeslotsUseCase: OriginChangeUseCase,
    private val serviceAreaUseCase: ManualPolygonByLocation
) : BaseIdleEventHandler(),IdleStateEventHandler {
    companion object {}

    override fun handleClickMapMarkerAnimationFinished(
        state: State<*>,
        event: ClickMapMarkerAnimationFinishedEvent
    ): State<*> {
        // Holds the state to return. A branch that matches nothing leaves it as the incoming
        // state, so unmatched marker types and states cause no transition.
        var currentState: State<*> = state
        // The idle payload is changed in place and then handed to the next state. Each branch
        // writes only the fields it sets, and the new state keeps every other field as it was.
        val idleStatePayload = state.getIdleStatePayload()

        // Only POI and FAVORITE markers are handled. Every other marker type falls through to the
        // empty else and returns the state unchanged.
        when (event.payload.markerType) {
            MapMarkerType.POI -> {
                // A POI event with no POI entity does nothing: no payload change, no analytics and
                // no transition.
                event.payload.poi?.let { poiEntity ->
                    val modifiedLocation = ViaLatLng(poiEntity.getLatLng())
                    // A `when` with conditions takes the first match. The moving-to-origin-POI
                    // state is checked before `SetDestinationState` and `SetOriginState`, so it
                    // wins if a state satisfies more than one check. Keep this order when adding
                    // branches.
                    when {
                        currentState is SetDestinationMovingToOriginPoiMarkerState -> {
                            // Although the current state is a destination-setting state, this POI
                            // becomes the origin: the origin entity, origin address and map
                            // location are all set from it.
                            idleStatePayload.originPoiEntity = poiEntity
                            idleStatePayload.originAddress = AddressEntity(poiEntity.title)
                            idleStatePayload.currentMapLocation = modifiedLocation

                            // This branch sets the pickup option to map/poi but does not call
                            // `pushToAnalyticsContext` the way the other two POI branches do.
                            RequestedPickupDropoffEvent.getFromAnalyticsContext()
                                .setPickupSelectionOption("map", "poi")

                            // Origin states pick the timetable variant with
                            // `isPublicTransportDrawerEnabled`. Each variant then picks its
                            // "OnMap" form when the current state implements `SetOnMapInterface`.
                            currentState = when {
                                PoiDrawerUtils.isPublicTransportDrawerEnabled(poiEntity) -> {
                                    buildState(if(currentState is SetOnMapInterface) {
                                        OriginOnMapPoiPublicTransportWithTimetableSelectedState::class.java
                                    } else {
                                        OriginPoiPublicTransportWithTimetableSelectedState::class.java
                                    }, idleStatePayload)
                                }
                                else -> {
                                    buildState(if(currentState is SetOnMapInterface) {
                                        OriginOnMapPoiMarkerSelectedState::class.java
                                    } else {
                                        OriginPoiMarkerSelectedState::class.java
                                    }, idleStatePayload)
                                }
                            }
                        }

                        // Sets the destination from the POI. The map location and address are
                        // written before either target state is built, so both variants see them.
                        currentState is SetDestinationState -> {
                            idleStatePayload.currentMapLocation = modifiedLocation
                            idleStatePayload.destinationAddress = AddressEntity(poiEntity.title)
                            RequestedPickupDropoffEvent.getFromAnalyticsContext().apply {
                                setDropoffSelectionOption("map", "poi")
                                pushToAnalyticsContext()
                            }
                            // Destinations use a different test from origins. A POI whose public
                            // transport drawer is shown, or whose timetable is read-only, opens
                            // the timetable state. Any other POI opens the plain marker state.
                            if (PoiDrawerUtils.isPublicTransportDrawerShown(poiEntity) || PoiDrawerUtils.isTimetableReadOnly(poiEntity)) {
                                // Both sides of this `if` set the same destination entity. Only
                                // the target state class differs.
                                idleStatePayload.destinationPoiEntity = event.payload.poi
                                currentState = buildState(if(currentState is SetOnMapInterface) {
                                    DestinationOnMapPoiPublicTransportWithTimetableSelectedState::class.java
                                } else {
                                    DestinationPoiPublicTransportWithTimetableSelectedState::class.java
                                }, idleStatePayload)
                            } else {
                                idleStatePayload.destinationPoiEntity = event.payload.poi
                                currentState = buildState(if(currentState is SetOnMapInterface) {
                                    DestinationOnMapPoiMarkerSelectedState::class.java
                                } else {
                                    DestinationPoiMarkerSelectedState::class.java
                                }, idleStatePayload)
                            }
                        }

                        // Plain origin selection. The origin address is set before the drawer
                        // check, so both target states get it.
                        currentState is SetOriginState -> {
                            RequestedPickupDropoffEvent.getFromAnalyticsContext().apply {
                                setPickupSelectionOption("map", "poi")
                                pushToAnalyticsContext()
                            }
                            idleStatePayload.originAddress = AddressEntity(poiEntity.title)

                            currentState = when {
                                // On the public transport path only the POI entity is stored, and
                                // `currentMapLocation` is left as it was. The plain marker path
                                // below also moves the map location to the POI.
                                PoiDrawerUtils.isPublicTransportDrawerEnabled(poiEntity) -> {
                                    idleStatePayload.originPoiEntity = event.payload.poi
                                    buildState(if(currentState is SetOnMapInterface) {
                                        OriginOnMapPoiPublicTransportWithTimetableSelectedState::class.java
                                    } else {
                                        OriginPoiPublicTransportWithTimetableSelectedState::class.java
                                    }, idleStatePayload)
                                }
                                else -> {
                                    idleStatePayload.originPoiEntity = poiEntity
                                    idleStatePayload.currentMapLocation = modifiedLocation
                                    buildState(if(currentState is SetOnMapInterface) {
                                        OriginOnMapPoiMarkerSelectedState::class.java
                                    } else {
                                        OriginPoiMarkerSelectedState::class.java
                                    }, idleStatePayload)
                                }
                            }
                        }
                    }
                }
            }

            // FAVORITE markers branch on the concrete state class. `is` checks also match
            // subclasses, and the first match wins, so the specific "moving to" states must stay
            // ahead of `SetOriginState` and `SetDestinationState`.
            MapMarkerType.FAVORITE -> {
                when (currentState) {
                    is SetOriginMovingToFavoriteMarkerState -> {
                        // `!!` throws when a favorite marker event in this state has no favorite.
                        // The other favorite branches tolerate null and still transition.
                        val favorite = event.payload.favorite!!
                        val location = favorite.latLng

                        // The timeslot use case hears about the new origin before the payload is
                        // updated and before the next state is resolved.
                        timeslotsUseCase.onOriginSelected(location)
                        idleStatePayload.originLatLng = location
                        idleStatePayload.originAddress = toAddressEntity(favorite)
                        trackFavoriteSelectedFromMap(favorite, currentState)

                        // `resolveOriginSelection` chooses the next state from the updated payload
                        // and the origin location in the map library's lat/lng type.
                        val resultState = resolveOriginSelection(currentState, idleStatePayload, originLoc = location.googleStyleLatLng)
                        currentState = resultState
                    }

                    is SetOnMapDestinationMovingToFavoriteMarkerState -> {
                        // Same non-null requirement as the origin branch above: a missing favorite
                        // throws here.
                        val favorite = event.payload.favorite!!
                        val location = favorite.latLng
                        val latLng = location.googleStyleLatLng
                        trackFavoriteSelectedFromMap(favorite, currentState)
                        // The destination fields are written to the shared payload before the
                        // service area lookup, so both the delegated path and the fallback path
                        // see them.
                        idleStatePayload.destinationLatLng = location
                        idleStatePayload.destinationAddress = toAddressEntity(favorite)

                        // A destination inside a service area is set right away
                        val polygon = serviceAreaUseCase(latLng)
                        // `serviceAreaUseCase` returns a polygon only when the point falls in a
                        // service area. In that case this method builds a
                        // `ClickSetDestinationEvent` carrying the favorite's location and hands it
                        // to the normal set-destination handler, so a map pick behaves exactly
                        // like a click on "set destination".
                        if (polygon != null) {
                            val clickSetDestinationEvent: ClickSetDestinationEvent = Event.Builder(ClickSetDestinationEvent::class.java)
                                .setPayload(location)
                                .build() as ClickSetDestinationEvent
                            // The delegated handler's result becomes this method's result. No
                            // further payload changes happen after it.
                            currentState = handleClickSetDestination(currentState, clickSetDestinationEvent)

                        } else {
                            // Outside any service area, a fresh payload is built from the current
                            // state, with no origin argument and this location, instead of reusing
                            // `idleStatePayload`.
                            val stateData = buildIdleStatePayload(currentState, null, location)
                            // The next state is `SetDestinationState` only when the origin already
                            // has both coordinates and an address, and a trip from that origin to
                            // the new destination is permitted. If any of these is missing, the
                            // rider is sent to edit the origin.
                            val nextState = if (idleStatePayload.originLatLng != null
                                && idleStatePayload.originAddress != null
                                && isTripPermitted(idleStatePayload.originLatLng, idleStatePayload.destinationLatLng)
                            ) {
                                stateMachine.buildState(
                                    State.builder(SetDestinationState::class.java)
                                    .setPayload(stateData))
                            } else {
                                // `EditOriginAddressState` needs its payload wrapped in
                                // `EditIdleAddressStatePayload`. The plain idle payload is not
                                // passed directly.
                                stateMachine.buildState(
                                    State.builder(EditOriginAddressState::class.java)
                                            .setPayload(EditIdleAddressStatePayload(stateData))
                                )
                            }
                            currentState = nextState
                        }
                    }

                    is SetDestinationMovingToOriginFavoriteMarkerState -> {
                        // If the event has no favorite, the origin stays untouched, but the
                        // transition to `SetDestinationState` still happens.
                        event.payload.favorite?.let { favorite ->
                            trackFavoriteSelectedFromMap(favorite, currentState)
                            val location = favorite.latLng
                            // This branch fills in the origin while the rider is setting the
                            // destination, so the timeslot use case is told about the origin
                            // change here too.
                            timeslotsUseCase.onOriginSelected(location)
                            idleStatePayload.originLatLng = location
                            idleStatePayload.originAddress = toAddressEntity(favorite)
                        }
                        currentState = stateMachine.buildState(
                            State.builder(SetDestinationState::class.java)
                                .setPayload(idleStatePayload)
                        )
                    }

                    is SetOriginState -> {
                        // Selecting a favorite in `SetOriginState` only updates the origin fields
                        // and rebuilds the same state type. A null favorite just rebuilds it with
                        // the payload unchanged.
                        event.payload.favorite?.let { favorite ->
                            trackFavoriteSelectedFromMap(favorite, currentState)
                            val location = favorite.latLng
                            timeslotsUseCase.onOriginSelected(location)
                            idleStatePayload.originLatLng = location
                            idleStatePayload.originAddress = toAddressEntity(favorite)
                        }
                        currentState = stateMachine.buildState(
                            State.builder(SetOriginState::class.java)
                                .setPayload(idleStatePayload)
                        )
                    }

                    is SetDestinationState -> {
                        // A favorite picked in `SetDestinationState` becomes the destination. The
                        // flow then always moves on to editing the origin, even when no favorite
                        // was present.
                        event.payload.favorite?.let { favorite ->
                            trackFavoriteSelectedFromMap(favorite, currentState)
                            idleStatePayload.destinationLatLng = favorite.latLng
                            idleStatePayload.destinationAddress = toAddressEntity(favorite)
                        }
                        currentState = stateMachine.buildState(
                            State.builder(EditOriginAddressState::class.java)
                                .setPayload(EditIdleAddressStatePayload(idleStatePayload))
                        )
                    }
                }
            }

            else -> {}
        }
        // Returns the built state, or the original one when no branch applied.
        return currentState
    }
}
