package via.rider.statemachine.eventhandlers

import android.location.Address
import androidx.compose.runtime.internal.StabilityInferred
import io.reactivex.Observable
import kotlinx.coroutines.runBlocking
import via.rider.controllers.PoiSuggestionsController
import via.rider.features.common.drawer.DrawerRouter
import via.rider.features.extra_passengers.di.repository.ExtraPassengersRepository
import via.rider.features.service_area.module.PolygonsUpdateDelegateModule
import via.rider.features.service_area.usecase.IsRoutePermittedUseCase
import via.rider.features.service_area.usecase.UpdatePolygonBlockerByOriginLocationUseCase
import via.rider.features.service_area.viewmodel.ServiceAreaState
import via.rider.features.timeslots.usecase.OriginChangeUseCase
import via.rider.frontend.entity.location.ViaLatLng
import via.rider.infra.logging.ViaLogger
import via.rider.infra.utils.ListUtils
import via.rider.model.SerializableAddress
import via.rider.model.SerializableFavorite
import via.rider.model.SerializableSuggestion
import via.rider.model.SuggestionType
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
import via.rider.util.GeoUtils
import via.statemachine.annotations.AutoEventHandler

/**
 * Idle-state event handler. The annotation lists every event class it handles, and an event not in
 * this list is not routed here. Adding a new idle event therefore needs both an entry in this list
 * and handling for it.
 */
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
/**
 * The dependencies are taken as constructor arguments and kept for the handler's lifetime.
 * polygonsUpdateDelegate is typed as ServiceAreaState and supplies both the current permitted
 * areas and the polygons per subservice.
 */
class IdleEventHandler(
        private val poiSuggestionsController: PoiSuggestionsController,
        private val polygonsUpdateDelegate: ServiceAreaState,
        private val updatePolygonBlockerByOriginLocationUseCase: UpdatePolygonBlockerByOriginLocationUseCase,
        private val isRoutePermittedUseCase: IsRoutePermittedUseCase,
        private val timeslotsUseCase: OriginChangeUseCase,
        private val extraPassengersRepository: ExtraPassengersRepository,
        private val drawerRouter: DrawerRouter,
        private val predefinedSuggestedPoisRepository: PredefinedSuggestedPoisRepository
) :
        BaseIdleEventHandler(),
        IdleStateEventHandler {

    // The logger is shared by all instances of this handler, and only this class can assign it.
    companion object {
        /**
         * Reading this before it has been assigned throws UninitializedPropertyAccessException.
         */
        lateinit var logger: ViaLogger
            private set
    }

    // Checks whether a trip from origin to dest is allowed, after first updating the polygon
    // blocker for the new origin. The blocker update must come before the route check so that the
    // check runs against areas derived from this origin and not from the previous one. Any
    // non-null result of the check is returned as is.
    private fun isTripPermitted(origin: ViaLatLng, dest: ViaLatLng): Boolean {
        // The onTripPermitted callback is left empty on purpose here, because the answer is taken
        // from the return value below. The !! throws a NullPointerException when the service area
        // flow has not yet emitted a value, so this method must only be called once permitted
        // areas are loaded.
        updatePolygonBlockerByOriginLocationUseCase.updatePolygonBlocker(
                newOriginLocation = origin.googleStyleLatLng,
                permittedAreas = polygonsUpdateDelegate.uiModelFlow.value!!,
                polygonsBySubservice = polygonsUpdateDelegate.getPolygonsBySubservice(),
                onTripPermitted = { }
        )
        // runBlocking suspends nothing and instead blocks the calling thread until the suspend
        // check finishes. Calling this from the main thread stalls the UI for the full duration of
        // the check.
        return runBlocking { isRoutePermittedUseCase.isRoutePermitted(origin, dest) }
    }

    //region private helpers
    private fun mapAddressToSerializableSuggestion(addressList: List<Address>): List<SerializableSuggestion> {
        // An empty input skips building the Rx chain and returns an empty list straight away.
        return if (!ListUtils.isEmpty(addressList))
            // The chain runs synchronously through blockingGet, so the caller receives the
            // finished list on its own thread. The output order follows the order of addressList.
            Observable.fromIterable(addressList)
                    .map {
                        // Each address is labelled before filtering, and suggestions without
                        // coordinates are then dropped. For example, three addresses where one has
                        // no latLng give two suggestions. If any mapping step throws,
                        // onErrorReturnItem replaces the whole result with an empty list rather
                        // than skipping only the failing item.
                        SerializableSuggestion(it, getAddressLabel(it))
                    }
                    .filter { it.latLng != null }
                    .toList()
                    .onErrorReturnItem(emptyList())
                    .blockingGet()
        else
            emptyList()
    }

    // Builds the favorites section of the suggestion list. Favorites are filtered first and come
    // first in the list. Manual selections are appended after them unfiltered, and a single
    // favorites header is placed at index 0. Either argument may be null, and a null argument
    // contributes no items.
    private fun buildFavoriteSuggestions(
            favorites: List<SerializableFavorite>?,
            manualSelections: List<SerializableSuggestion>?
    ): List<SerializableSuggestion> {
        val suggestions = ArrayList<SerializableSuggestion>()

        favorites?.let { list ->
            list.forEach { favorite ->
                var shouldDisplayFavorite = false
                // A favorite whose coordinates cannot be converted is never shown, including one
                // that is itself a header, because the display check only runs on a non-null
                // LatLng.
                val favoriteLatLng = GeoUtils.viaToLatLng(favorite.latLng)
                if (favoriteLatLng != null) {
                    // Without loaded polygons every favorite is shown; otherwise only those inside the area
                    shouldDisplayFavorite =
                            PolygonsUpdateDelegateModule.current().polygons.isEmpty() ||
                                    GeoUtils.isInFallbackServiceArea(favoriteLatLng) ||
                                    favorite.isHeaderForFavorite()
                }
                // Shown favorites keep their input order. Favorites that fail the check are
                // skipped silently.
                if (shouldDisplayFavorite) {
                    suggestions.add(SerializableSuggestion(favorite))
                }
            }
        }

        // Manual selections bypass the area filter that favorites go through, so every manual
        // selection given here is shown.
        manualSelections?.let {
            if (it.isNotEmpty()) {
                suggestions.addAll(manualSelections)
            }
        }

        // The header is added only when at least one favorite or manual selection survived, so an
        // empty section produces no dangling header. For example, two shown favorites plus one
        // manual selection give four items, with the header at index 0.
        if (suggestions.size > 0) {
            // Add favorites header
            suggestions.add(0, SerializableSuggestion(SuggestionType.SUGGESTION_TYPE_HEADER_FAVORITE))
        }

        return suggestions
    }

    // Builds the history section. Only addresses inside the permitted area are kept, in their
    // input order, with a history header in front. A null or empty list, or one where no address
    // passes the area check, returns an empty list with no header.
    private fun buildHistorySuggestions(historyList: List<SerializableAddress>?): List<SerializableSuggestion> {
        val suggestions = ArrayList<SerializableSuggestion>()

        historyList?.let { list ->
            if (list.isNotEmpty()) {
                // Addresses are checked one by one by latitude and longitude. Addresses outside
                // the area are dropped without notice.
                list.forEach { historyAddress ->
                    if (isInPermittedArea(historyAddress.latitude, historyAddress.longitude)) {
                        suggestions.add(SerializableSuggestion(historyAddress))
                    }
                }
            }

            // This header check sits inside the let block, so it is reached only for a non-null
            // list. The suggestions list is empty whenever nothing passed the filter.
            if (suggestions.size > 0)
            // Add history header
                suggestions.add(0, SerializableSuggestion(SuggestionType.SUGGESTION_TYPE_HEADER_HISTORY))
        }

        return suggestions
    }
    //endregion
}
