package via.rider.statemachine.eventhandlers

import android.text.TextUtils
import via.rider.features.liveactivity.manager.RideStateReader
import via.rider.frontend.entity.location.ViaLatLng
import via.rider.model.SerializableFavorite
import via.rider.model.SerializableSuggestion
import via.rider.model.SuggestionType
import via.rider.repository.FavoritesAddressRepository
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
import via.rider.statemachine.payload.IdleStatePayload
import via.rider.statemachine.payload.ProposalStatePayload
import via.rider.util.AddressResolver
import via.statemachine.State
import via.statemachine.annotations.AutoEventHandler

@AutoEventHandler(
    events = [KeyboardVisibilityChangeEvent::class, ClickActivityBackButtonEvent::class,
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
        LegacyResetDropoffEvent::class, LegacyResetPickupEvent::class, NewPoiPageEvent::class]
)
/**
 * Handles the idle-state events listed in the annotation. Each handler takes the current state and
 * returns the state to move to.
 */
class IdleEventHandler : BaseStateEventHandler, IdleEventHandlerContract {

    private val liveActivityManager: RideStateReader

    private fun getFilteredByDistanceAddressSuggestions(
        addressSuggestionsWithoutSearch: List<SerializableSuggestion>?,
        locationForFilter: ViaLatLng?,
        filterDistance: Int?,
    ): List<SerializableSuggestion>? {
        // If the list, the location or the distance is null, or the distance is zero or negative,
        // the input list is returned as it was. That includes returning null when the list is
        // null.
        var filteredSuggestions = addressSuggestionsWithoutSearch
        addressSuggestionsWithoutSearch?.let { suggestions ->
            locationForFilter?.let { location ->
                filterDistance?.takeIf { it > 0 }?.let { distance ->
                    filteredSuggestions =
                        io.reactivex.p.I(suggestions)
                            .w({
                                // A suggestion with no favorite or no coordinates always passes
                                // this check. One with coordinates passes only when it lies at
                                // least the given distance from the location. For example, with a
                                // distance of 100, a favorite 99 away fails and one 100 away
                                // passes.
                                it.serializableFavorite?.latLng?.let { latLng ->
                                    distanceBetween(location, latLng) >= distance
                                } ?: true
                            }).c0().c()
                }
            }
        }
        // The result is either the unchanged input or a newly built list, never the input with
        // items removed in place.
        return filteredSuggestions
    }

    // Builds a new list and leaves the receiver untouched. The order of the receiver is kept.
    private fun List<SerializableSuggestion>.filterFavoriteSuggestions(): List<SerializableSuggestion> {
        val filteredSuggestions: MutableList<SerializableSuggestion> = ArrayList()
        for (suggestion in this) {
            // A suggestion is kept only if it is a favorite element, has a favorite attached, and
            // that favorite's type is 0, 1 or 2. Any other type is dropped.
            if (suggestion.suggestionType == SuggestionType.SUGGESTION_TYPE_FAVORITE_ELEMENT &&
                suggestion.serializableFavorite != null &&
                (suggestion.serializableFavorite?.type == 0 ||
                        suggestion.serializableFavorite?.type == 1 ||
                        suggestion.serializableFavorite?.type == 2)
            ) {
                filteredSuggestions.add(suggestion)
            }
        }
        return filteredSuggestions
    }

    private fun getFilteredFavoritesAndPOIs(
        favoritesAddressRepository: FavoritesAddressRepository,
        addressInput: String,
    ): MutableList<SerializableFavorite> {
        // Favorites are loaded first and legacy POIs are appended after them, so favorites come
        // before POIs in the result.
        val allAddresses = AddressResolver.getFavorites(
            repositoriesContainer,
            Int.MIN_VALUE,
        )

        allAddresses.addAll(getLegacyPoiList())
        // The cast assumes every matched address is a SerializableFavorite. Any other type makes
        // the cast throw.
        val serializableFavorites = getFilteredAddresses(
            allAddresses,
            addressInput,
        )
            .O {
                it as SerializableFavorite
            }
            .c0().c()
        // Home and work entries are added only when the input is empty. A typed query never gets
        // them.
        if (TextUtils.isEmpty(addressInput)) {
            val homeFavorite =
                favoritesAddressRepository.getHomeFavorite(
                    AddressResolver.getHomeAddress(
                        repositoriesContainer,
                    ),
                )
            if (TextUtils.isEmpty(homeFavorite.name)) {
                serializableFavorites.add(0, homeFavorite)
            }
            val workFavorite =
                favoritesAddressRepository.getWorkFavorite(
                    AddressResolver.getWorkAddress(
                        repositoriesContainer,
                    ),
                )
            if (TextUtils.isEmpty(workFavorite.name)) {
                // Inserting at index 1 into an empty list would throw, so index 0 is used when
                // nothing is there yet. When the home entry was inserted at 0 just before, work
                // lands right after it.
                serializableFavorites.add(
                    if (serializableFavorites.size > 0) 1 else 0,
                    workFavorite,
                )
            }
        }
        return serializableFavorites
    }

    private fun getFilteredSuggestions(
        suggestions: List<SerializableSuggestion>,
        addressInput: String,
    ): io.reactivex.p<out SerializableSuggestion> {
        // The returned stream is built from the given list and applies each suggestion's own
        // address check against the input.
        return io.reactivex.p.I(suggestions)
            .w({
                it.filterAddress(
                    addressInput,
                )
            })
    }

    override fun handleKeyboardVisibilityChanged(
        state: State<*>,
        event: KeyboardVisibilityChangeEvent,
    ): State<*> {
        // The payload is unwrapped with !! below, so a null visibility value throws. It never
        // leaves the flag unchanged.
        val isKeyboardOpen = event.payload

        var corePayload: CorePayload? = null
        // Both idle and proposal payloads carry a core payload, so this handler works in either
        // state. For any other payload type, nothing is updated.
        if (state.payload is IdleStatePayload) {
            corePayload = (state.payload as IdleStatePayload).corePayload
        } else if (state.payload is ProposalStatePayload) {
            corePayload = (state.payload as ProposalStatePayload).corePayload
        }
        if (corePayload != null) {
            // The flag is set on the existing core payload object, so the change shows in the
            // state that is rebuilt below.
            corePayload.keyboardOpen = isKeyboardOpen!!
        }
        // The state is rebuilt with the same class and the same payload, so only the keyboard flag
        // differs from before.
        return buildState(state.javaClass, state.payload)
    }

    override fun handleClickDestinationOutOfZoneButton(
        state: State<*>,
        event: ClickDestinationOutOfZoneButtonEvent,
    ): State<*> {
        // An out-of-zone destination click is handled exactly like a click on the destination
        // address view.
        return handleClickDestinationAddressView(state, event)
    }

    override fun handleClickDismissPoiSelectionAnimationCanceled(
        state: State<*>,
        event: ClickDismissPoiSelectionAnimationCanceledEvent,
    ): State<*> {
        // When the dismiss animation is cancelled, the last state is reused rather than a new
        // payload being built.
        return stateMachine.buildState(State.builder(state.javaClass).setReuseLastState(true))
    }
}
