package via.rider.statemachine.eventhandlers

import androidx.annotation.VisibleForTesting
import com.google.android.gms.maps.model.LatLng
import via.rider.ViaRiderApplication
import via.rider.controllers.PoiSuggestionsController
import via.rider.features.common.drawer.DrawerRouter
import via.rider.features.common.drawer.di.DrawerRouterProvider
import via.rider.features.extra_passengers.di.module.ExtraPassengersModule
import via.rider.features.extra_passengers.di.repository.ExtraPassengersRepository
import via.rider.features.liveactivity.manager.RideStateReader
import via.rider.features.service_area.module.PolygonsUpdateDelegateModule
import via.rider.features.service_area.usecase.GetPolygonByLocation
import via.rider.features.service_area.usecase.IsRoutePermittedUseCase
import via.rider.features.service_area.usecase.ManualPolygonByLocation
import via.rider.features.service_area.usecase.UpdatePolygonBlockerByOriginLocationUseCase
import via.rider.features.service_area.viewmodel.ServiceAreaState
import via.rider.features.timeslots.di.TimeslotsUseCaseComponent
import via.rider.features.timeslots.usecase.OriginChangeUseCase
import via.rider.infra.logging.ViaLogger
import via.rider.infra.utils.ListUtils
import via.rider.model.SerializableFavorite
import via.rider.model.SerializableSuggestion
import via.rider.repository.PredefinedSuggestedPoisModuleEntryPoint
import via.rider.repository.PredefinedSuggestedPoisRepository
import via.rider.repository.entities.PoiEntity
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
import via.rider.util.address.AirportSuggestions
import via.statemachine.StateMachine
import via.statemachine.annotations.AutoEventHandler

/**
 * Lists every event type this handler is registered for. An event type missing from this list is
 * never routed here, even if a handler body for it exists elsewhere.
 */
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
class IdleEventHandler @VisibleForTesting constructor(
        stateMachine: StateMachine,
        mPoiSuggestionsController: PoiSuggestionsController,
        mGetManualSelectionPolygonByLocationUseCase: ManualPolygonByLocation,
        mGetPolygonByLocationUseCase: GetPolygonByLocation,
        mPolygonsUpdateDelegate: ServiceAreaState,
        mUpdatePolygonBlockerByOriginLocation: UpdatePolygonBlockerByOriginLocationUseCase,
        currentRideStateRepository: RideStateReader,
        isRoutePermittedUseCase: IsRoutePermittedUseCase
) : BaseIdleEventHandler(stateMachine), IdleStateEventHandler {

    companion object {
        /**
         * One logger is shared by all instances, since it lives in the companion object.
         */
        private val logger = ViaLogger.getLogger(IdleEventHandler::class.java)
    }

    private val serviceAreaUseCase: ManualPolygonByLocation
    private val getPolygonByLocationUseCase: GetPolygonByLocation
    private val polygonsUpdateDelegate: ServiceAreaState
    private val updatePolygonBlockerByOriginLocationUseCase: UpdatePolygonBlockerByOriginLocationUseCase
    private val liveActivityManager: RideStateReader
    private val poiSuggestionsController: PoiSuggestionsController
    private val isRoutePermittedUseCase: IsRoutePermittedUseCase
    private val timeslotsUseCase: OriginChangeUseCase
    private val extraPassengersRepository: ExtraPassengersRepository
    private val drawerRouter: DrawerRouter
    private val predefinedSuggestedPoisRepository: PredefinedSuggestedPoisRepository

    // Copies the constructor arguments into fields. The injected use cases therefore cannot be
    // swapped after construction.
    init {
        poiSuggestionsController = mPoiSuggestionsController
        this.serviceAreaUseCase = mGetManualSelectionPolygonByLocationUseCase
        this.getPolygonByLocationUseCase = mGetPolygonByLocationUseCase
        polygonsUpdateDelegate = mPolygonsUpdateDelegate
        updatePolygonBlockerByOriginLocationUseCase = mUpdatePolygonBlockerByOriginLocation
        this.liveActivityManager = currentRideStateRepository
        this.isRoutePermittedUseCase = isRoutePermittedUseCase
        // This and the next three lines call ViaRiderApplication.getInstance() or a static entry
        // point during construction. Creating the handler before the application instance and
        // those modules are available would fail here. These four dependencies are not constructor
        // parameters, so tests cannot pass them in directly.
        this.timeslotsUseCase = TimeslotsUseCaseComponent.fromContext(ViaRiderApplication.getInstance())
        this.extraPassengersRepository = ExtraPassengersModule.createRepository(ViaRiderApplication.getInstance())
        this.drawerRouter = DrawerRouterProvider.getDrawerRouterFromContext(ViaRiderApplication.getInstance())
        // Resolved through a static entry point rather than the application context.
        this.predefinedSuggestedPoisRepository = PredefinedSuggestedPoisModuleEntryPoint.getPredefinedSuggestedPoisModuleEntryPoint().getPredefinedSuggestedPoisRepository()
    }

    // Returns an empty list for empty input without calling getFilteredSuggestions. The filtered
    // result is copied into a fresh ArrayList, so callers never hold the list produced by the
    // filter chain.
    private fun buildSuggestions(suggestions: List<SerializableSuggestion>, addressInput: String): List<SerializableSuggestion> {
        // ListUtils.isEmpty is checked first so filtering runs only on non-empty input.
        return if (!ListUtils.isEmpty(suggestions)) ArrayList<SerializableSuggestion>(this.getFilteredSuggestions(suggestions, addressInput).c0().c()) else emptyList()
    }

    // Saved POIs converted to favorites and sorted by their index
    private val legacyPoiList: List<SerializableFavorite>
        get() {
            // Read fresh on every access of the property. Each use of legacyPoiList queries the
            // controller and rebuilds the list, so callers that need it more than once should keep
            // a local copy.
            val allPoiList: Iterable<PoiEntity> = poiSuggestionsController.getAllPOIs()
            val poiList = ArrayList<SerializableFavorite>()
            for (poiEntity in allPoiList) {
                poiList.add(poiSuggestionsController.toFavorite(poiEntity))
            }
            // sortedWith is stable, so POIs with equal index keep the order returned by
            // getAllPOIs. It returns a new list and leaves poiList unsorted.
            return poiList.sortedWith { first, second -> first.index.compareTo(second.index) }
        }

    // Returns null, not an empty list, when airports are not requested. Callers must therefore
    // treat null as "no airport suggestions" rather than as an error.
    private fun buildAirportSuggestions(addAirports: Boolean, corePayload: CorePayload): ArrayList<SerializableSuggestion>? {
        if (addAirports) {
            // Only airports at permitted locations are suggested
            return AirportSuggestions.buildAirportSuggestions(
                    { latLng: LatLng? ->
                        if (latLng != null) {
                            // The location filter passed to AirportSuggestions checks each
                            // candidate coordinate against isPermittedLocation.
                            isPermittedLocation(latLng.latitude, latLng.longitude)
                        } else {
                            // A null coordinate counts as not permitted, so such an airport is
                            // excluded.
                            false
                        }
                    },
                    null,
                    corePayload,
                    PolygonsUpdateDelegateModule.provideDelegate()
            )
        } else {
            // Skips the AirportSuggestions call entirely, and with it the permitted-location
            // checks, when addAirports is false.
            return null
        }
    }
}
