package via.rider.statemachine.eventhandlers

import androidx.compose.runtime.internal.StabilityInferred

import via.rider.model.SerializableSuggestion
import via.rider.model.SuggestionType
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
import via.rider.statemachine.states.idle.SetDestinationState
import via.rider.statemachine.states.idle.suggestions.EditDestinationAddressState
import via.rider.statemachine.states.idle.suggestions.EditOriginAddressState
import via.statemachine.State
import via.statemachine.annotations.AutoEventHandler
import via.statemachine.exceptions.IllegalEventInStateException
import via.statemachine.exceptions.IllegalStatePayloadException

@StabilityInferred(parameters = 0)
@AutoEventHandler(events = [
    KeyboardVisibilityChangeEvent::class, ClickActivityBackButtonEvent::class,
    OriginSuggestionsWithDetailsEvent::class, DestinationSuggestionsWithDetailsEvent::class,
    ClickOriginSuggestionEvent::class, ClickDestinationSuggestionEvent::class, ClickSetOriginEvent::class,
    ClickOriginAddressViewEvent::class, ClickDestinationAddressViewEvent::class, MapMoveStartedEvent::class,
    MapMoveFinishedEvent::class, MapMoveCanceledEvent::class, ResetOriginEvent::class, ResetDestinationEvent::class,
    ClickClearOriginAddressInputEvent::class, OriginAddressSuggestionsResponseEvent::class,
    DestinationAddressSuggestionsResponseEvent::class, ClickClearDestinationAddressInputEvent::class,
    OriginAddressInputEditedEvent::class, DestinationAddressInputEditedEvent::class, ClickIdleAddPassengerEvent::class,
    ClickIdleRemovePassengerEvent::class, OriginAddressResponseEvent::class,
    DestinationGeocodeAddressResponseEvent::class, PaymentMethodClickedEvent::class,
    ProfileSwitcherClickedEvent::class, ChangePersonaRequestSent::class, ChangePersonaErrorEvent::class,
    PersonaChangeResponseEvent::class, MapReadyEvent::class, ClickIdleCurrentLocationButtonEvent::class,
    DeeplinkReceivedEvent::class, CameraInZoneChangedEvent::class, ManualSelectionOriginResponseEvent::class,
    ManualSelectionOriginErrorEvent::class, HomeTimeslotsErrorEvent::class,
    ClickInactiveManualSelectionOriginDialogButtonEvent::class,
    ClickManualSelectionOriginListDialogCloseButtonEvent::class, ClickOriginWhitelistSelectedEvent::class,
    ClickSetDestinationEvent::class, ManualSelectionDestinationResponseEvent::class,
    ManualSelectionDestinationErrorEvent::class, ClickInactiveManualSelectionDestinationDialogButtonEvent::class,
    ClickManualSelectionDestinationListDialogCloseButtonEvent::class, ClickDestinationWhitelistSelectedEvent::class,
    ClickMapMarkerAnimationFinishedEvent::class, ClickMapMarkerAnimationCanceledEvent::class, PoiSelectedEvent::class,
    DropoffSuggestionClickEvent::class, DropoffSuggestionManualSelectionClickEvent::class,
    MapMoveToDropoffSuggestionFinishedEvent::class, ClickMapMarkerEvent::class,
    PickupDropoffBottomStateChangedEvent::class, ClickSetOnMapEvent::class,
    DestinationAddressPlaceDetailsRequestSentEvent::class, AddressPlaceDetailsResponseEvent::class,
    ClickOriginAddressBubbleViewEvent::class, ClickDestinationAddressBubbleViewEvent::class,
    ClickExitAppDialogPositiveEvent::class, ClickExitAppDialogNegativeEvent::class,
    ClickIdleChangePlusOneTypesDoneEvent::class, IdlePlusOneTypesErrorEvent::class,
    ClickSwapOriginAndDestinationEvent::class, SwapOriginAndDestinationFinishedEvent::class,
    OnActivePersonaChangedEvent::class, ClickOriginOutOfZoneButtonEvent::class,
    ClickDestinationOutOfZoneButtonEvent::class, ClickAddDestinationSuggestionToFavoriteEvent::class,
    ClickAddOriginSuggestionToFavoriteEvent::class, AddDestinationToFavoriteAddressPlaceDetailsResponseEvent::class,
    AddOriginToFavoriteAddressPlaceDetailsResponseEvent::class, AddedFavoriteFinishedEvent::class,
    ClickToolbarWavButtonEvent::class, ClickPositiveWavConfirmationEvent::class,
    ClickNegativeWavConfirmationEvent::class, WavToggleUpdateResponseEvent::class, WavToggleUpdateErrorEvent::class,
    ClickIdleLocationButtonWithGpsTurnedOffEvent::class, ClickIdleEnableLocationServicesDialogPositiveEvent::class,
    ClickHomeTimeslotsErrorDialogOkEvent::class, ClickIdleEnableLocationServicesDialogNegativeEvent::class,
    PickupDropoffBottomStateInitEvent::class, ClickDismissPoiSelectionAnimationFinishedEvent::class,
    ClickDismissPoiSelectionAnimationCanceledEvent::class, ShowOriginManualSelectionBeforeProposalEvent::class,
    UpdatedPermittedAreasInEditOriginAddressEvent::class,
    UpdatedPermittedAreasAfterSelectedOriginAddressSuggestionEvent::class,
    UpdatedPermittedAreasAfterClickToEditOriginAddressEvent::class, ClickRefreshEmailVerificationEvent::class,
    ClickRefreshEmailVerificationFinishedEvent::class, ClickSearchDestinationAddressViewEvent::class,
    RefreshViewModelsFromLegacyEvent::class, ClickShowLineDetailsEvent::class, ClickCloseLineDetailsEvent::class,
    LegacyResetDropoffEvent::class, LegacyResetPickupEvent::class, NewPoiPageEvent::class
])
/**
 * Routes the events listed in AutoEventHandler to the handle methods here and in BaseEventHandler.
 * Each handler returns the next state, mutating the current payload in place before building it.
 */
class IdleEventHandler : BaseEventHandler(), IdleEventsHandler {

    override fun handleNewPoiPage(state: State<*>, event: NewPoiPageEvent): State<*> {
        // Only an EditIdleAddressStatePayload is accepted. Any other payload type, or a null
        // payload, turns into null here and is rejected just below.
        val payload: EditIdleAddressStatePayload? =
            if (state.payload is EditIdleAddressStatePayload) state.payload as EditIdleAddressStatePayload? else null
        if (payload == null)
            throw IllegalStatePayloadException(state.javaClass, state.payload, "Payload doesn't match what we need")

        // event.payload is asserted non-null with !!, so a page event without a payload throws
        // NullPointerException before any state is touched.
        val poisSuggestions: Collection<SerializableSuggestion> = toPoiSuggestions(event.payload!!)
        if (state is EditOriginAddressState) {
            // The list is copied with toMutableList so the insertion works on a fresh list, which
            // is then written back through the setter.
            val listSuggestions = payload.getOriginAddressesSuggestions().toMutableList()
            // the new page goes right after the last POI suggestion already in the list
            val indexOfLastItem =
                listSuggestions.indexOfLast { it.suggestionType == SuggestionType.SUGGESTION_TYPE_POI_ELEMENT }
            // indexOfLast returns -1 when the list has no POI suggestion yet, so the insert index
            // becomes 0 and the first page lands at the head of the list. With POIs at positions 2
            // and 3 (index 3 last), a new page of 5 is inserted at 4..8, ahead of whatever non-POI
            // rows followed. Any other suggestion type placed after the POIs stays after them.
            listSuggestions.addAll(indexOfLastItem + 1, poisSuggestions)
            payload.setOriginAddressesSuggestions(listSuggestions)
            // poiPageIndex counts the pages merged so far. It is bumped only after the insert,
            // once per handled event, so a repeated or duplicate event appends the same POIs again
            // and advances the index again.
            payload.poiPageIndex++
            payload.setKeyboardOpen(false)
            // The same state class is rebuilt with the mutated payload, so the screen stays in
            // origin editing while showing the longer list.
            return stateMachine.buildState(
                State.builder(state.javaClass)
                    .setPayload(payload)
            )
        } else if (state is EditDestinationAddressState) {
            val listSuggestions = payload.getDestinationAddressesSuggestions().toMutableList()
            val indexOfLastItem =
                listSuggestions.indexOfLast { it.suggestionType == SuggestionType.SUGGESTION_TYPE_POI_ELEMENT }
            // Same rule as the origin branch: -1 from indexOfLast becomes position 0, otherwise
            // the page follows the last POI element.
            listSuggestions.addAll(indexOfLastItem + 1, poisSuggestions)
            payload.setDestinationAddressesSuggestions(listSuggestions)
            // Both branches share one payload type and one poiPageIndex counter, so the counter
            // reflects whichever list this state edits.
            payload.poiPageIndex++
            payload.setKeyboardOpen(false)
            return stateMachine.buildState(
                State.builder(state.javaClass)
                    .setPayload(payload)
            )
        }

        // Only the two edit-address states handle a new POI page. Any other state reaching this
        // point is an illegal event, after the payload check has already passed.
        throw IllegalEventInStateException(
            state,
            event,
            "Not handling this event for this state"
        )

    }

    override fun handleDestinationAddressSuggestionsResponse(
        state: State<*>,
        event: DestinationAddressSuggestionsResponseEvent
    ): State<*> {

        val responseEventPayload = event.payload
        val suggestionsList: List<SerializableSuggestion>
        // Passed as the selected time in minutes to getSearchSuggestions for both destination
        // paths. The origin search below passes null for this and for the origin position.
        val selectedTimeStampMinute = 300
        // The exact class is compared, not an is-check, so subclasses of SetDestinationState take
        // the edit-address path and its payload lookup.
        return if (state.javaClass == SetDestinationState::class.java) {
            // SetDestinationState carries the idle payload type, so it is read through
            // getIdleStatePayload2 rather than the edit-address accessor used below.
            val payload = getIdleStatePayload2(state)
            // The destination search is given the origin position from the payload, which the
            // origin search never receives.
            suggestionsList = getSearchSuggestions(state, responseEventPayload.searchTerm, responseEventPayload.addresses, responseEventPayload.pois,
                payload.originLatLng, selectedTimeStampMinute, responseEventPayload.pageNum, responseEventPayload.pageTotal)
            payload.destinationAddressesSuggestions = suggestionsList
            stateMachine.buildState(
                State.builder(SetDestinationState::class.java)
                    .setPayload(payload)
                    .setReuseLastState(false)
            )
        } else {
            val payload = getEditIdleAddressPayload(state)
            val pageNum = responseEventPayload.pageNum
            val pageTotal = responseEventPayload.pageTotal

            // An EditDestinationAddressState, including any subclass, is rebuilt as exactly
            // EditDestinationAddressState. Every other state keeps its own class.
            val stateClass = if (state is EditDestinationAddressState) EditDestinationAddressState::class.java else state.javaClass
            suggestionsList = getSearchSuggestions(state, responseEventPayload.searchTerm, responseEventPayload.addresses, responseEventPayload.pois,
                payload.originLatLng, selectedTimeStampMinute, pageNum, pageTotal)
            // The whole list is replaced by the result of getSearchSuggestions for this page.
            // Unlike the POI paging above, nothing is merged here in this method.
            payload.destinationAddressesSuggestions = suggestionsList
            // Only the edit path records the response's address type, so it can tell which field
            // the results belong to. SetDestinationState does not store it.
            payload.searchAddressType = event.payload.addressType

            stateMachine.buildState(
                State.builder(stateClass)
                    .setPayload(payload)
                    .setReuseLastState(false)
            )
        }
    }

    override fun handleUpdatedPermittedAreasAfterClickToEditOriginAddress(
        state: State<out Any?>,
        event: UpdatedPermittedAreasAfterClickToEditOriginAddressEvent
    ): State<*> {
        // The permitted-areas update carries no data this handler reads. It only moves into the
        // origin editing state.
        return buildEditOriginAddressState(state)
    }

    override fun handleOriginAddressSuggestionsResponse(state: State<*>, event: OriginAddressSuggestionsResponseEvent): State<*> {
        val responseEventPayload = event.payload
        val pageNum = responseEventPayload.pageNum
        val pageTotal = responseEventPayload.pageTotal

        val payload = getEditIdleAddressPayload(state)

        // Origin suggestions are built without an origin position or time value (both null). The
        // page numbers are still forwarded so paging follows the response.
        val suggestionsList: List<SerializableSuggestion> = getSearchSuggestions(state, responseEventPayload.searchTerm, responseEventPayload.addresses, responseEventPayload.pois, null, null, pageNum, pageTotal)
        payload.originAddressesSuggestions = suggestionsList
        payload.searchAddressType = event.payload.addressType

        var stateClass: Class<*>
        // Mirrors the destination handler: an EditOriginAddressState, including any subclass,
        // becomes exactly EditOriginAddressState. Other states keep their class.
        stateClass = if (state is EditOriginAddressState) EditOriginAddressState::class.java else state.javaClass

        // The state is rebuilt without reuse so the new origin suggestions and address type reach
        // the view.
        return stateMachine.buildState(
            State.builder(stateClass)
                .setPayload(payload)
                .setReuseLastState(false)
        )
    }

}
