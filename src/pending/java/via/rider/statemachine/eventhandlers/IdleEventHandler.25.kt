package via.rider.statemachine.eventhandlers

import via.rider.features.extra_passengers.di.repository.ExtraPassengersRepository
import via.rider.features.home_search_screen.model.PickupDropoffInitEventPayload
import via.rider.features.timeslots.usecase.OriginChangeUseCase
import via.rider.frontend.response.ManualSelectionWhitelistsResponse
import via.rider.infra.utils.ListUtils
import via.rider.model.AddressEntity
import via.rider.model.ManualSelectionInactiveDialogDetails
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
import via.rider.statemachine.payload.PrescheduleStatePayload
import via.rider.statemachine.states.idle.ManualSelectionInactiveDestinationState
import via.rider.statemachine.states.idle.SetDestinationState
import via.rider.statemachine.states.idle.SetOriginState
import via.rider.statemachine.states.idle.ShowManualSelectionDestinationState
import via.rider.statemachine.states.idle.suggestions.EditOriginAddressState
import via.rider.statemachine.states.proposal.preschedule.PrescheduleState
import via.rider.util.GeoUtils
import via.statemachine.State
import via.statemachine.annotations.AutoEventHandler

/**
 * Handles events raised while the rider is in the idle states: origin and destination
 * selection, manual selection, pickup/dropoff initialisation and persona changes.
 */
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
    NewPoiPageEvent::class,
])
class IdleEventHandler(
    private val originChangeUseCase: OriginChangeUseCase,
    private val extraPassengersRepository: ExtraPassengersRepository
) : BaseIdleEventHandler(), IdleStateEventHandler {

    override fun handleClickInactiveManualSelectionOriginDialogButton(
        idleState: State<*>,
        event: ClickInactiveManualSelectionOriginDialogButtonEvent
    ): State<*> {
        // A pending return state is popped, so a second press will not see it again. The reused
        // state keeps its previous payload.
        val returnState = popManualSelectionReturnState()
        return if (returnState != null) {
            buildState(State.builder(returnState.javaClass).setReuseLastState(true))!!
        } else {
            // With nothing to return to, the rider falls back to origin selection and the last
            // state is reused.
            stateMachine.buildState(
                State.builder(SetOriginState::class.java).setReuseLastState(true)
            )!!
        }
    }

    override fun handleClickSetOrigin(state: State<*>, event: ClickSetOriginEvent): State<*> {
        val payload = getIdleStatePayload2(state)
        // A click with no map location fails here with a NullPointerException and never reaches
        // the payload.
        val originLoc = event.payload.currentMapLocation.googleStyleLatLng!!
        // The payload is updated in place before the selection is resolved, so
        // resolveOriginSelection sees the new origin.
        payload.originLatLng = GeoUtils.latLngToViaLatLng(originLoc)
        return resolveOriginSelection(state, payload, originLoc)
    }

    override fun handlePickupDropoffBottomStateInit(
        state: State<*>,
        event: PickupDropoffBottomStateInitEvent
    ): State<*> {
        val idleStatePayload = getIdleStatePayload2(state)
        // The bottom sheet state is set to 4 on every init, before any other field is touched.
        idleStatePayload.bottomSheetState = 4

        // The pickup comes first unless the settings ask for destination first.
        val pickupFirst =
            !repositoriesContainer.settingsManager.isDestinationFirst()
        val data: PickupDropoffInitEventPayload? = event.payload

        // Only a PrescheduleState carries a PrescheduleStatePayload, so the cast is guarded by the
        // type check. A location already on the idle payload is never overwritten.
        if (idleStatePayload.currentMapLocation == null && state is PrescheduleState) {
            idleStatePayload.currentMapLocation =
                (state.payload as PrescheduleStatePayload).currentMapLocation
        }

        // With no init payload, the origin fields keep their current values and only the bottom
        // sheet and map location are set.
        if (data != null) {
            val suggestion = data.serializableSuggestion
            val latLng = suggestion?.serializableFavorite?.latLng
            // The origin is overwritten even when the suggestion or favorite is missing, so a
            // payload without a favorite clears originLatLng to null.
            idleStatePayload.originLatLng = latLng
            val addrData = data.serializableSuggestion
            val mainText = addrData?.serializableFavorite?.fullAddress
            // The full address is preferred. The description is used only when the full address is
            // null, and both may be null, which gives an AddressEntity with a null address.
            val address =
                if (addrData != null && addrData.serializableFavorite != null && mainText != null) mainText
                else data.serializableSuggestion?.serializableFavorite?.desc
            val shortAddress = data.serializableSuggestion?.serializableFavorite?.shortAddress
            idleStatePayload.originAddress = AddressEntity(address, shortAddress)
            // The origin counts as in the zone only if it has coordinates and isInZone accepts
            // them. A missing location is always out of the zone.
            idleStatePayload.inZone = latLng != null && isInZone(latLng.lat, latLng.lng)
        }

        // The destination is always cleared on init, whether or not an origin suggestion was
        // supplied.
        return clearDestinationAndBuildState(
            idleStatePayload, pickupFirst, null, true
        )
    }

    override fun handleManualSelectionDestinationResponse(
        state: State<*>,
        event: ManualSelectionDestinationResponseEvent
    ): State<*> {
        val payload = getIdleStatePayload2(state)
        val whitelistResponse: ManualSelectionWhitelistsResponse = event.payload

        // An inactive service takes priority over the location list. The dialog text comes from
        // the response, and none of the whitelist fields are read in this case.
        return if (!whitelistResponse.isServiceActive) {
            payload.manualSelectionInactiveDialogDetails = whitelistResponse.let {
                ManualSelectionInactiveDialogDetails(
                    it.serviceInactiveErrorHeader,
                    it.serviceInactiveErrorBody
                )
            }
            stateMachine.buildState(
                State.builder(ManualSelectionInactiveDestinationState::class.java).setPayload(payload)
            )!!
        } else {
            val whitelistedLocations = whitelistResponse.locations

            // The picker is shown only when there are two or more whitelisted locations and the
            // response asks for selection at dropoff. With zero or one location, or with the flag
            // off, the flow goes straight to the next step.
            if (!ListUtils.isEmpty(whitelistedLocations) &&
                whitelistedLocations.size != 1 &&
                whitelistResponse.isShowManualSelectionAtDropoff
            ) {
                payload.whitelistResponse = whitelistResponse
                stateMachine.buildState(
                    State.builder(ShowManualSelectionDestinationState::class.java).setPayload(payload)
                )!!
            } else {
                // The whitelist is null on an empty or missing list. Otherwise it is the first
                // location, which in this branch is the only one unless selection at dropoff is
                // turned off.
                val whitelist =
                    if (ListUtils.isEmpty(whitelistedLocations)) null else whitelistedLocations[0]
                // An origin outside the permitted area sends the rider back to edit the origin
                // instead of going on to the destination. The same flag is passed into the new
                // payload.
                val withinServiceArea = isOriginInPermittedArea(payload)
                buildState(
                    State.builder(
                        if (withinServiceArea) SetDestinationState::class.java else EditOriginAddressState::class.java
                    ).setPayload(
                        createPayload(state, whitelist, null, withinServiceArea)
                    )
                )!!
            }
        }
    }

    companion object
}
