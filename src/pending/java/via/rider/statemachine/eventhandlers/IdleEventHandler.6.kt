package via.rider.statemachine.eventhandlers

import com.google.maps.android.SphericalUtil
import via.rider.features.liveactivity.manager.RideStateReader
import via.rider.features.service_area.usecase.ManualPolygonByLocation
import via.rider.features.timeslots.usecase.OriginChangeUseCase
import via.rider.frontend.entity.location.ViaLatLng
import via.rider.interfaces.IPayloadWithCore
import via.rider.managers.PlusOneTypeManager
import via.rider.model.AddressEntity
import via.rider.model.SerializableAddress
import via.rider.model.SerializableSuggestion
import via.rider.repository.PredefinedSuggestedPoisRepository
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
import via.rider.statemachine.payload.CorePayload
import via.rider.statemachine.payload.EditIdleAddressStatePayload
import via.rider.statemachine.payload.IdleStatePayload
import via.rider.statemachine.states.idle.SetDestinationState
import via.rider.statemachine.states.idle.suggestions.UpdatePermittedAreasAfterSelectingOriginAddressSuggestionState
import via.rider.statemachine.states.idle.suggestions.UpdatePermittedAreasInEditOriginAddressState
import via.rider.statemachine.states.interfaces.EditIdleAddressStateInterface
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
/**
 * Only the events listed in the annotation are routed to this handler. An event missing from that
 * list never reaches it.
 */
class IdleEventHandler : BaseIdleEventHandler(),
        IdleStateEventHandler {

    // These dependencies are resolved once, when the handler is constructed, and are reused for
    // every event it handles.
    private val serviceAreaUseCase : ManualPolygonByLocation = via.di.DependencyContainer.inject()
    private val liveActivityManager : RideStateReader = via.di.DependencyContainer.inject()
    private val timeslotsUseCase : OriginChangeUseCase = via.di.DependencyContainer.inject()
    // The predefined POI value is read when suggestions are built, not at construction, so later
    // repository updates are picked up.
    private val predefinedSuggestedPoisRepository = PredefinedSuggestedPoisRepository.providePredefinedSuggestedPoisRepository()

    private fun updateDestinationFromCamera(
        cameraPosition: ViaLatLng,
        idleStatePayload: IdleStatePayload
    ) {
        idleStatePayload.destinationLatLng = cameraPosition
        // inZone is overwritten by whichever endpoint the camera last set. After a destination
        // update it reflects the destination, not the origin.
        idleStatePayload.inZone = isInZone(cameraPosition.lat, cameraPosition.lng)
        val selectedPolygon = serviceAreaUseCase(cameraPosition.googleStyleLatLng)
        // The polygon is stored even when it is null, so a camera outside any polygon clears an
        // earlier selection.
        idleStatePayload.corePayload.destinationManuallySelectedPolygon = selectedPolygon
        // The address changes only when the camera lies inside a manually selected polygon. Then
        // the polygon label fills all three address fields. Otherwise the previous
        // destinationAddress stays as it was, while destinationLatLng has already moved.
        selectedPolygon?.apply {
            idleStatePayload.destinationAddress = AddressEntity(label, label, label)
        }
    }

    private fun updateOriginFromCamera(
        cameraPosition: ViaLatLng,
        idleStatePayload: IdleStatePayload
    ) {
        // update latl of user and timeslots
        idleStatePayload.originLatLng = cameraPosition
        // Like the destination path, this replaces the shared inZone flag with the origin's
        // result.
        idleStatePayload.inZone = isInZone(cameraPosition.lat, cameraPosition.lng)
        val selectedOriginPolygon = serviceAreaUseCase(cameraPosition.googleStyleLatLng)
        // A null result clears the previously selected origin polygon, but it leaves originAddress
        // unchanged.
        idleStatePayload.originSelectedPolygon = selectedOriginPolygon
        selectedOriginPolygon?.apply {
            idleStatePayload.originAddress = AddressEntity(label, label, label)
        }
        // Only origin moves notify the timeslots use case. Destination moves never do, so
        // timeslots follow the pickup point alone.
        timeslotsUseCase.onOriginSelected(cameraPosition)

    }

    private fun mergeFavoritesIntoOriginSuggestions(editIdleAddressStatePayload: EditIdleAddressStatePayload) {
        // The suggestions list is edited in place, so anything already holding this list sees the
        // reordered contents. When the list is null, nothing happens.
        editIdleAddressStatePayload.originAddressesSuggestions?.let { originSuggestions ->
            // 1. Filter What to Merge
            val favoriteSuggestions =
                originSuggestions.filterFavoriteSuggestions()

            // 2. Calculate Target
            // Use the input text at the moment of processing
            val filteredItems = getAddressAndPredefinedSuggestionsList(
                searchSuggestions = emptyList(),
                addressSuggestions = emptyList(),
                favoritesAndPOIs = getFilteredFavoritesAndPOIs(
                    favoritesAddressRepository = repositoriesContainer.favoritesAddressRepository,
                    addressInput = editIdleAddressStatePayload.originAddressInputText
                        ?: ""
                ),
                favoritePOIs = emptyList(),
                placesSuggestions = emptyList(),
                currentLocation = null,
                radius = 300,
                fixedPickupLatitude = 0,
                fixedPickupLongitude = 0,
            )

            // Keep only the favorite suggestions of the combined list
            val favoriteFilteredItems = filteredItems.filterFavoriteSuggestions()

            // 3. PRE-CALCULATE Index (Check everything NOW)
            var insertIndex = -1
            // Merging stops here when either the incoming suggestions or the recalculated
            // favorites have no favorite entries. In that case insertIndex is never set and
            // originAddressesSuggestions is left exactly as received.
            if (favoriteSuggestions.isNullOrEmpty() || favoriteFilteredItems.isNullOrEmpty()) {
                return
            }
            // We use the STABLE 'favoriteSuggestions' list at index 0 as our search key.
            // We look for that specific string in the current Master List.
            if (!favoriteSuggestions.isNullOrEmpty()) {
                // The key is the string form of the first favorite in the current suggestions. It
                // marks where the favorite block starts, so the refreshed favorites go back into
                // the same position.
                val searchKey = favoriteSuggestions.first().toString()

                // The index is found before anything is removed, and the match ignores case.
                // Example: [A, F1, F2, B] with F1 as the key gives index 1. Removing the favorites
                // leaves [A, B], and inserting the combined list at 1 gives [A, new favorites...,
                // B]. If nothing matches, the index is -1 and the list is not touched.
                insertIndex = originSuggestions.indexOfFirst {
                    it.toString().equals(searchKey, ignoreCase = true)
                }
            }

            // 4. Execute Transaction
            // We strictly follow: Calculate Target -> Calculate Index -> Act.
            if (insertIndex >= 0) {
                // Remove Favorites
                originSuggestions.removeAll(favoriteSuggestions)

                // Insert Combined List
                originSuggestions.addAll(insertIndex, favoriteFilteredItems)
            }
        }
    }

    private fun buildPredefinedSuggestions(
        addAirports: Boolean,
        corePayload: CorePayload
    ): List<SerializableSuggestion> {
        // The origin is used as the reference location only in these three states. In every other
        // state the suggestions are built with no location.
        val locationLatLng =
            if ((stateMachine.isStateInstanceOf(SetDestinationState::class.java) ||
                stateMachine.isStateInstanceOf(
                    UpdatePermittedAreasAfterSelectingOriginAddressSuggestionState::class.java
                )
                || stateMachine.isStateInstanceOf(
                    UpdatePermittedAreasInEditOriginAddressState::class.java
                ))
            ) {
                (stateMachine.state.payload as IdleStatePayload).originLatLng
            } else {
                null
            }

        // The query text is empty and the starting list is a fresh empty list. The predefined POIs
        // are read from the repository's current value at call time. The radius is 300 and both
        // fixed pickup coordinates are 0, the same values the origin-favorites merge passes.
        return getSearchSuggestions(
            stateMachine.state,
            "",
            ArrayList<SerializableSuggestion>(),
            predefinedSuggestedPoisRepository.predefinedSuggestedPois.value,
            locationLatLng,
            300,
            0,
            0
        )
    }

    // This returns null for any payload that does not implement IPayloadWithCore, including a null
    // payload, so callers must handle the missing core.
    private fun corePayloadOf(state: State<*>): CorePayload? {
        val payload = state.payload
        return if (payload is IPayloadWithCore) payload.corePayload else null
    }

    private fun computeDistance(
        fromLoc: ViaLatLng,
        toLoc: ViaLatLng
    ): Double {
        // This is the great-circle distance in metres on a spherical Earth model. It ignores roads
        // and altitude, so it is a straight-line figure only.
        return SphericalUtil.computeDistanceBetween(
            fromLoc.googleStyleLatLng, toLoc.googleStyleLatLng
        )
    }

    private fun getEditIdleAddressPayload(
        state: State<*>,
    ): EditIdleAddressStatePayload {
        // The existing payload is reused only when the state implements
        // EditIdleAddressStateInterface and already holds an EditIdleAddressStatePayload.
        return if (EditIdleAddressStateInterface::class.java.isAssignableFrom(state::class.java)
            && state.payload != null
            && state.payload is EditIdleAddressStatePayload
        ) {
            state.payload as EditIdleAddressStatePayload
        } else {
            // The fallback is a new payload seeded only with the plus-one types of the state. It
            // is not attached to the state, so edits made to it are not kept.
            EditIdleAddressStatePayload(PlusOneTypeManager.fromState(state))
        }
    }

    // Matching is a case-insensitive substring test on each address's string form. An empty input
    // matches every address, because every string contains the empty string.
    private fun getFilteredAddresses(allAddresses: List<SerializableAddress>, addressInput: String): io.reactivex.p<out SerializableAddress> {
        // Keeps only the addresses that match the typed input
        val addressFilter: (SerializableAddress) -> Boolean = { address ->
            address.toString().contains(addressInput, ignoreCase = true)
        }
        return io.reactivex.p.I(allAddresses)
            .w(addressFilter)
    }

    private fun getFilteredAddressList(allAddresses: List<SerializableAddress>, addressInput: String): List<SerializableAddress> {
        // The result is copied into a new ArrayList, so callers can change it without touching
        // allAddresses.
        return ArrayList<SerializableAddress>(getFilteredAddresses(allAddresses, addressInput).c0().c())
    }
}
