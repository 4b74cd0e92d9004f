package via.rider.statemachine.eventhandlers

import android.location.Address
import android.text.TextUtils
import ridewithvia.RMVOnDemand.R
import via.rider.features.extra_passengers.analytics.PassengerCountChangedEvent
import via.rider.features.extra_passengers.analytics.PassengerCountChangedSource
import via.rider.features.extra_passengers.di.repository.ExtraPassengersRepository
import via.rider.features.poi.model.POISearchModel
import via.rider.frontend.entity.location.ViaLatLng
import via.rider.infra.utils.ListUtils
import via.rider.infra.utils.ObjectUtils
import via.rider.model.AddressEntity
import via.rider.model.LocationSelectionState
import via.rider.model.MarkerType
import via.rider.model.RequestedPickupDropoffEvent
import via.rider.model.SerializableAddress
import via.rider.model.SerializableFavorite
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
import via.rider.statemachine.payload.IdleStatePayload
import via.rider.statemachine.states.idle.IdleState
import via.rider.statemachine.states.idle.SetDestinationState
import via.rider.statemachine.states.idle.SetOriginState
import via.rider.statemachine.states.idle.map.SetDestinationMovingToOriginFavoriteMarkerState
import via.smvvm.payload.AlertDialogPayload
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
    private val extraPassengersRepository: ExtraPassengersRepository
) :
    BaseIdleEventHandler(),
    IdleStateEventHandler {

    private fun clearDestinationAndBuildState(
        idleStatePayload: IdleStatePayload,
        emptyCard: Boolean,
        stateClass: Class<out IdleState<*>>?,
        forceNotify: Boolean
    ): State<*> {
        // An explicit stateClass always wins; otherwise an empty card goes back to origin
        // selection and a filled one to destination selection.
        val nextState: Class<out IdleState<*>> =
            stateClass ?: if (emptyCard) SetOriginState::class.java else SetDestinationState::class.java
        // Both markers are removed even though only the destination is cleared, so the next state
        // redraws whichever markers it needs from the payload.
        idleStatePayload.removeMarker(MarkerType.ORIGIN_MARKER)
        idleStatePayload.removeMarker(MarkerType.DESTINATION_MARKER)

        // Destination suggestions are rebuilt only when the card is not empty; with an empty card
        // the previous suggestion list stays in the payload untouched.
        if (!emptyCard) {
            var airportsAndPredefinedSuggestions =
                buildPredefinedSuggestions(true, idleStatePayload.corePayload)

            // keep only the suggestion if it is not header
            val airportsWithoutHeader = ArrayList<SerializableSuggestion>()
            // An empty or null predefined list is stored as it came back, skipping the header
            // filter below.
            if (!ListUtils.isEmpty(airportsAndPredefinedSuggestions)) {
                for (suggestion in airportsAndPredefinedSuggestions) {
                    // Header rows carry no address, so they are dropped; only real favorite,
                    // history, airport or predefined entries count toward the limit.
                    if (listOf(
                            SuggestionType.SUGGESTION_TYPE_HEADER_FAVORITE,
                            SuggestionType.SUGGESTION_TYPE_HEADER_HISTORY,
                            SuggestionType.SUGGESTION_TYPE_HEADER_SUGGESTION
                        ).contains(suggestion.suggestionType)
                    ) {
                        continue
                    }
                    airportsWithoutHeader.add(suggestion)
                    // At most three non-header suggestions are kept, e.g. a list of header, A, B,
                    // header, C, D yields A, B, C.
                    if (airportsWithoutHeader.size == 3) {
                        break
                    }
                }

                // The trimmed list replaces the original only inside the non-empty branch, so
                // headers never reach the payload when there was something to filter.
                airportsAndPredefinedSuggestions = airportsWithoutHeader
            }
            idleStatePayload.destinationAddressesSuggestions = airportsAndPredefinedSuggestions
        }

        // Every destination field is reset together, including the selected suggestion and
        // manually chosen polygon, so no stale destination data can make the state look ready for
        // a proposal.
        idleStatePayload.apply {
            destinationAddress = null
            destinationLatLng = null
            setDestinationFavorite(null)
            destinationPoiEntity = null
            isReadyForProposal = false
            corePayload.selectedDestinationSuggestion = null
            destinationManuallySelectedPolygon = null
        }

        // The non-null assertion means a failed build throws here instead of returning null to the
        // caller.
        return stateMachine.buildState(
            State.builder(nextState)
                .setPayload(idleStatePayload)
                .setForceNotifyListeners(forceNotify)
        )!!
    }

    // Output order matches the input order, one suggestion per search result.
    private fun toPoiSuggestions(points: List<POISearchModel>): Collection<SerializableSuggestion> {
        val suggestions = ArrayList<SerializableSuggestion>(points.size)
        for (point in points) {
            suggestions.add(SerializableSuggestion(point))
        }
        return suggestions
    }

    private fun buildOutOfZoneErrorDialog(): AlertDialogPayload =
        AlertDialogPayload.Builder()
            .setMessage(R.string.ooz_error_message)
            .setPositiveButtonText(R.string.ok)
            .build()

    private fun markSuggestionAddedToFavorite(
        favoriteDesc: String,
        suggestions: List<SerializableSuggestion>
    ) {
        // Nothing is marked when there are no suggestions or the description is null or empty, so
        // an empty description can never match a suggestion.
        if (ListUtils.isEmpty(suggestions) || TextUtils.isEmpty(favoriteDesc)) {
            return
        }

        for (suggestion in suggestions) {
            // A suggestion without a favorite makes the lookup resolve to null instead of
            // throwing, so it simply does not match.
            if (favoriteDesc == ObjectUtils.resolveOrNull { getFavoriteDesc(suggestion) }) {
                suggestion.isAddedToFavorite = true
                // Only the first suggestion with a matching description is flagged; later
                // duplicates stay unmarked.
                break
            }
        }
    }

    private fun getAddressAndPredefinedSuggestionsList(
        queriedAddresses: List<Address>,
        queriedPOIs: List<POISearchModel>,
        ftsFavorites: List<SerializableFavorite>,
        queriedHistory: List<SerializableAddress>,
        airports: List<SerializableSuggestion>,
        destinationPoint: ViaLatLng?,
        distance: Int?,
        totalResults: Int,
        totalPages: Int
    ): List<SerializableSuggestion> {
        // Favorites and history are filtered by distance from destinationPoint, while queried
        // addresses and POIs are passed through without that filter.
        val filteredFavorites = filterSuggestionsByDistance(
            buildFavoriteSuggestions(ftsFavorites, airports), destinationPoint, distance
        )
        val filteredHistory =
            filterSuggestionsByDistance(
                buildHistorySuggestions(queriedHistory),
                destinationPoint,
                distance
            )
        val queriedAddressSuggestions =
            mapAddressesToSuggestions(queriedAddresses)
        val queriedPOISuggestions =
            toPoiSuggestions(queriedPOIs)
        // The final list keeps the order favorites, history, POIs, then queried addresses,
        // together with the paging totals.
        return AddressAndPredefinedSuggestionsList(
            filteredFavorites, filteredHistory, queriedPOISuggestions, queriedAddressSuggestions, totalResults, totalPages
        )
    }

    private fun getFavoriteDesc(suggestion: SerializableSuggestion): String =
        suggestion.serializableFavorite.desc

    private fun getSearchSuggestions(
        stateMachine: State<*>,
        addressInput: String?,
        queriedAddresses: List<Address>,
        queriedPOIs: List<POISearchModel>,
        destinationPoint: ViaLatLng?,
        distance: Int?,
        totalResults: Int,
        totalPages: Int
    ): List<SerializableSuggestion> {
        val favoritesAddressRepository = repositoriesContainer.favoritesAddressRepository
        val queriedFavorites =
            getFilteredFavoritesAndPOIs(favoritesAddressRepository, addressInput!!)
        val queriedHistory =
            repositoriesContainer.addressHistoryRepository.history
        return getAddressAndPredefinedSuggestionsList(
            queriedAddresses,
            queriedPOIs,
            queriedFavorites,
            getFilteredAddressList(queriedHistory, addressInput),
            buildSuggestions(
                buildAirportSuggestions(true,
                    corePayloadOf(stateMachine)),
                addressInput
            ),
            destinationPoint,
            distance,
            totalResults,
            totalPages
        )
    }

    private fun trackPassengerCountChanged(newValue: Int, oldValue: Int) {
        // When the plus-one types feature is on, this passenger-count event is never tracked.
        if (repositoriesContainer.featureToggleRepository.isPlusOneTypesEnabled) {
            return
        }
        PassengerCountChangedEvent(
            if (extraPassengersRepository.isProposalPending) PassengerCountChangedSource.SEARCH else PassengerCountChangedSource.HOME,
            oldValue.toString(),
            "$newValue"
        ).track()
    }

    private fun toAddressEntity(serializableFavorite: SerializableFavorite): AddressEntity {
        // Each field falls back step by step: name to the favorite's description, short and full
        // address to the name, and the formatted address to the full address.
        val name: String =
            ObjectUtils.resolveOrElse({ favoriteName(serializableFavorite) }, serializableFavorite.desc)
        val shortAddress: String =
            ObjectUtils.resolveOrElse({ favoriteShortAddress(serializableFavorite) }, name)
        val fullAddress: String =
            ObjectUtils.resolveOrElse({ favoriteDescription(serializableFavorite) }, name)
        val formattedAddress: String =
            ObjectUtils.resolveOrElse({ getFullAddress(serializableFavorite) }, fullAddress)
        return AddressEntity(name, shortAddress, fullAddress, formattedAddress)
            .apply {
                // The raw favorite name is kept separately from the display name, which may have
                // come from the description fallback.
                favouriteName = serializableFavorite.name
            }
    }

    private fun trackFavoriteSelectedFromMap(favorite: SerializableFavorite, currentState: State<*>) {
        val event = RequestedPickupDropoffEvent.getFromAnalyticsContext()
        val locationSelectionState =
            if ((currentState is SetOriginState) || (currentState is SetDestinationMovingToOriginFavoriteMarkerState)) {
                LocationSelectionState.PICKUP
            } else {
                LocationSelectionState.DROPOFF
            }
        event.selectFavoriteFromMap(favorite.type, locationSelectionState)
        // The changed event is written back so later analytics steps read the updated selection.
        event.pushToAnalyticsContext()
    }

    private fun getFullAddress(serializableFavorite: SerializableFavorite): String {
        return serializableFavorite.fullAddress
    }
}
