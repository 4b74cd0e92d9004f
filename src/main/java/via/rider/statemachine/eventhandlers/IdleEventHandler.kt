/*
 * Turns rider input, map callbacks and server responses during trip planning into the next
 * StateMachine state. Each handle method reads the current payload, changes origin, destination,
 * markers, dialogs or suggestion lists on it, and returns stateMachine.buildState for the chosen
 * state class. Flows that leave and later come back save the current state under a string key with
 * savePreviousState and restore it with popSavedPreviousStateByKey, so the entry and exit points
 * must use the same key. Suggestion lists are built from favorites, saved POIs, history, airports
 * and search results through blocking Rx calls. Zone and route checks through GeoUtils and the
 * service area use cases decide between the set, edit, manual selection and out-of-zone paths.
 */
package via.rider.statemachine.eventhandlers

import android.location.Address
import android.text.TextUtils
import androidx.annotation.VisibleForTesting
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.android.SphericalUtil
import io.reactivex.Observable
import java.util.Arrays
import kotlinx.coroutines.runBlocking
import ridewithvia.RMVOnDemand.R
import via.rider.RiderDependencies
import via.rider.ViaRiderApplication
import via.rider.account.data_manager.AccountDataManager
import via.rider.controllers.PoiSuggestionsController
import via.rider.features.common.drawer.DrawerRouter
import via.rider.features.common.drawer.di.DrawerRouterProvider
import via.rider.features.extra_passengers.analytics.PassengerCountChangedEvent
import via.rider.features.extra_passengers.analytics.PassengerCountChangedSource
import via.rider.features.extra_passengers.di.module.ExtraPassengersModule
import via.rider.features.extra_passengers.di.repository.ExtraPassengersRepository
import via.rider.features.home_search_screen.model.PickupDropoffInitEventPayload
import via.rider.features.liveactivity.manager.RideStateReader
import via.rider.features.poi.model.POISearchModel
import via.rider.features.service_area.model.ServiceAreaModel
import via.rider.features.service_area.model.ServicePolygon
import via.rider.features.service_area.module.PolygonsUpdateDelegateModule
import via.rider.features.service_area.usecase.GetPolygonByLocation
import via.rider.features.service_area.usecase.IsRoutePermittedUseCase
import via.rider.features.service_area.usecase.ManualPolygonByLocation
import via.rider.features.service_area.usecase.RoutePermittedUseCaseProvider
import via.rider.features.service_area.usecase.UpdatePolygonBlockerByOriginLocationUseCase
import via.rider.features.service_area.viewmodel.ServiceAreaState
import via.rider.features.subservices.module.SubservicesModule
import via.rider.features.timeslots.di.TimeslotsUseCaseComponent
import via.rider.features.timeslots.usecase.OriginChangeUseCase
import via.rider.features.trip_details.ui.TripDetailsDrawerScreen
import via.rider.frontend.entity.location.LocationConversions
import via.rider.frontend.entity.location.ViaLatLng
import via.rider.frontend.entity.ride.ManualSelectionWhitelistItem
import via.rider.frontend.entity.ride.ManualSelectionWhitelistLocation
import via.rider.frontend.entity.ride.RideStatus
import via.rider.frontend.response.ManualSelectionWhitelistsResponse
import via.rider.infra.logging.ViaLogger
import via.rider.infra.utils.ListUtils
import via.rider.infra.utils.ObjectUtils
import via.rider.interfaces.IPayloadWithCore
import via.rider.managers.PlusOneTypeManager
import via.rider.model.AddressEntity
import via.rider.model.LocationSelectionState
import via.rider.model.ManualSelectionInactiveDialogDetails
import via.rider.model.MarkerType
import via.rider.model.ProposalDeeplinkWrapper
import via.rider.model.RequestedPickupDropoffEvent
import via.rider.model.SerializableAddress
import via.rider.model.SerializableFavorite
import via.rider.model.SerializableSuggestion
import via.rider.model.SuggestionType
import via.rider.repository.FavoritesAddressRepository
import via.rider.repository.PoiDataRepository
import via.rider.repository.PredefinedSuggestedPoisModuleEntryPoint
import via.rider.repository.PredefinedSuggestedPoisRepository
import via.rider.repository.RepositoryManager
import via.rider.repository.entities.PoiEntity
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
import via.rider.statemachine.payload.CorePayload
import via.rider.statemachine.payload.EditIdleAddressStatePayload
import via.rider.statemachine.payload.IdleStatePayload
import via.rider.statemachine.payload.InZone
import via.rider.statemachine.payload.MapMarkerType
import via.rider.statemachine.payload.OutOfPermitted
import via.rider.statemachine.payload.OutOfZone
import via.rider.statemachine.payload.PrescheduleStatePayload
import via.rider.statemachine.payload.ProposalStatePayload
import via.rider.statemachine.states.idle.HomeTimeslotsErrorDialogState
import via.rider.statemachine.states.idle.IdleChangePlusOneTypesErrorDialogState
import via.rider.statemachine.states.idle.IdleChangePlusOneTypesState
import via.rider.statemachine.states.idle.IdleEnableLocationServicesDialogState
import via.rider.statemachine.states.idle.IdleExitAppDialogState
import via.rider.statemachine.states.idle.IdleExitAppState
import via.rider.statemachine.states.idle.IdleState
import via.rider.statemachine.states.idle.ManualSelectionInactiveDestinationState
import via.rider.statemachine.states.idle.ManualSelectionInactiveOriginState
import via.rider.statemachine.states.idle.RefreshEmailVerificationSetDestinationState
import via.rider.statemachine.states.idle.RefreshEmailVerificationSetOnMapDestinationState
import via.rider.statemachine.states.idle.RefreshEmailVerificationSetOnMapOriginState
import via.rider.statemachine.states.idle.RefreshEmailVerificationSetOriginState
import via.rider.statemachine.states.idle.RequestingManualSelectionDestinationPolygonState
import via.rider.statemachine.states.idle.RequestingManualSelectionOriginPolygonState
import via.rider.statemachine.states.idle.RequestingWavToggleInDestinationState
import via.rider.statemachine.states.idle.RequestingWavToggleInOriginState
import via.rider.statemachine.states.idle.RequestingWavToggleInSetOnMapDestinationState
import via.rider.statemachine.states.idle.RequestingWavToggleInSetOnMapOriginState
import via.rider.statemachine.states.idle.SetDestinationMovingToSuggestionLocationState
import via.rider.statemachine.states.idle.SetDestinationState
import via.rider.statemachine.states.idle.SetOnMapDestinationMovingToSuggestionLocationState
import via.rider.statemachine.states.idle.SetOnMapRequestingManualSelectionDestinationPolygonState
import via.rider.statemachine.states.idle.SetOnMapRequestingManualSelectionOriginPolygonState
import via.rider.statemachine.states.idle.SetOriginMovingToSuggestionLocationState
import via.rider.statemachine.states.idle.SetOriginState
import via.rider.statemachine.states.idle.ShowManualSelectionDestinationState
import via.rider.statemachine.states.idle.ShowManualSelectionOriginState
import via.rider.statemachine.states.idle.WavToggleConfirmationDialogState
import via.rider.statemachine.states.idle.map.DestinationMapReadyAndMovingState
import via.rider.statemachine.states.idle.map.MovingToPreviousOriginLocationState
import via.rider.statemachine.states.idle.map.OriginMapReadyAndMovingState
import via.rider.statemachine.states.idle.map.SetDestinationMapMovingState
import via.rider.statemachine.states.idle.map.SetDestinationMovingToCurrentLocationState
import via.rider.statemachine.states.idle.map.SetDestinationMovingToDropoffSuggestionLocationState
import via.rider.statemachine.states.idle.map.SetDestinationMovingToDropoffSuggestionManualLocationState
import via.rider.statemachine.states.idle.map.SetDestinationMovingToOriginCurrentLocationState
import via.rider.statemachine.states.idle.map.SetDestinationMovingToOriginFavoriteMarkerState
import via.rider.statemachine.states.idle.map.SetDestinationMovingToOriginPoiMarkerState
import via.rider.statemachine.states.idle.map.SetOnMapDestinationMovingToCurrentLocationState
import via.rider.statemachine.states.idle.map.SetOnMapDestinationMovingToFavoriteMarkerState
import via.rider.statemachine.states.idle.map.SetOnMapDestinationMovingToManualSelectionState
import via.rider.statemachine.states.idle.map.SetOnMapDestinationMovingToOriginManualSelectionState
import via.rider.statemachine.states.idle.map.SetOnMapOriginMovingToCurrentLocationState
import via.rider.statemachine.states.idle.map.SetOnMapOriginMovingToManualSelectionState
import via.rider.statemachine.states.idle.map.SetOriginMapMovingState
import via.rider.statemachine.states.idle.map.SetOriginMovingToCurrentLocationState
import via.rider.statemachine.states.idle.map.SetOriginMovingToFavoriteMarkerState
import via.rider.statemachine.states.idle.map.WaitingForMapMovingToPreviousOriginLocationState
import via.rider.statemachine.states.idle.poi.DestinationOnMapPoiMarkerSelectedState
import via.rider.statemachine.states.idle.poi.DestinationOnMapPoiPublicTransportWithTimetableSelectedState
import via.rider.statemachine.states.idle.poi.DestinationPoiMarkerSelectedState
import via.rider.statemachine.states.idle.poi.DestinationPoiPublicTransportWithLineDetailsSelectedState
import via.rider.statemachine.states.idle.poi.DestinationPoiPublicTransportWithTimetableSelectedState
import via.rider.statemachine.states.idle.poi.OriginOnMapPoiMarkerSelectedState
import via.rider.statemachine.states.idle.poi.OriginOnMapPoiPublicTransportWithTimetableSelectedState
import via.rider.statemachine.states.idle.poi.OriginPoiMarkerSelectedState
import via.rider.statemachine.states.idle.poi.OriginPoiPublicTransportWithLineDetailsSelectedState
import via.rider.statemachine.states.idle.poi.OriginPoiPublicTransportWithTimetableSelectedState
import via.rider.statemachine.states.idle.suggestions.EditDestinationAddressBackPressedState
import via.rider.statemachine.states.idle.suggestions.EditDestinationAddressState
import via.rider.statemachine.states.idle.suggestions.EditOriginAddressBackPressedState
import via.rider.statemachine.states.idle.suggestions.EditOriginAddressState
import via.rider.statemachine.states.idle.suggestions.MapMovingToSelectedDestinationAddressSuggestionState
import via.rider.statemachine.states.idle.suggestions.MapMovingToSelectedOriginAddressSuggestionState
import via.rider.statemachine.states.idle.suggestions.RequestingAddDestinationSuggestionToFavoriteAddressPlaceDetailsState
import via.rider.statemachine.states.idle.suggestions.RequestingAddOriginSuggestionToFavoriteAddressPlaceDetailsState
import via.rider.statemachine.states.idle.suggestions.RequestingDestinationAddressAutoCompleteState
import via.rider.statemachine.states.idle.suggestions.RequestingDestinationAddressPlaceDetailsState
import via.rider.statemachine.states.idle.suggestions.RequestingOriginAddressAutoCompleteState
import via.rider.statemachine.states.idle.suggestions.RequestingOriginAddressPlaceDetailsState
import via.rider.statemachine.states.idle.suggestions.SetDestinationAfterProposalState
import via.rider.statemachine.states.idle.suggestions.SetOnMapDestinationAfterOriginSetState
import via.rider.statemachine.states.idle.suggestions.SetOnMapDestinationMapMovingState
import via.rider.statemachine.states.idle.suggestions.SetOnMapDestinationSelectedState
import via.rider.statemachine.states.idle.suggestions.SetOnMapDestinationState
import via.rider.statemachine.states.idle.suggestions.SetOnMapOriginAfterDestinationSetState
import via.rider.statemachine.states.idle.suggestions.SetOnMapOriginMapMovingState
import via.rider.statemachine.states.idle.suggestions.SetOnMapOriginState
import via.rider.statemachine.states.idle.suggestions.SetOriginAfterProposalState
import via.rider.statemachine.states.idle.suggestions.SetOriginLastKnownLocationState
import via.rider.statemachine.states.idle.suggestions.UpdatePermittedAreasAfterSelectingOriginAddressSuggestionState
import via.rider.statemachine.states.idle.suggestions.UpdatePermittedAreasInClickToEditOriginAddressState
import via.rider.statemachine.states.idle.suggestions.UpdatePermittedAreasInEditOriginAddressState
import via.rider.statemachine.states.interfaces.EditIdleAddressStateInterface
import via.rider.statemachine.states.interfaces.IdlePublicTransportationLineDetailsInterface
import via.rider.statemachine.states.interfaces.IdlePublicTransportationTimetableInterface
import via.rider.statemachine.states.interfaces.MapMovingStateInterface
import via.rider.statemachine.states.interfaces.MapMovingToManualSelectionStateInterface
import via.rider.statemachine.states.interfaces.SetOnMapInterface
import via.rider.statemachine.states.loading.MapLoadingState
import via.rider.statemachine.states.loading.MapLoadingWithDeeplinkState
import via.rider.statemachine.states.proposal.ProcessingProposalDeeplinkState
import via.rider.statemachine.states.proposal.ProposalState
import via.rider.statemachine.states.proposal.preschedule.PrescheduleState
import via.rider.util.AddressResolver
import via.rider.util.GeoUtils
import via.rider.util.PoiDrawerUtils
import via.rider.util.address.AirportSuggestions
import via.rider.util.latLngToViaLatLng
import via.rider.util.viaToLatLng
import via.smvvm.payload.AlertDialogPayload
import via.smvvm.payload.AlertDialogPayloadHolder
import via.smvvm.payload.IPayloadWithAlertDialog
import via.statemachine.Event
import via.statemachine.State
import via.statemachine.StateEventPair
import via.statemachine.StateMachine
import via.statemachine.TypeAndPayload
import via.statemachine.annotations.AutoEventHandler
import via.statemachine.exceptions.IllegalEventInStateException
import via.statemachine.exceptions.IllegalStatePayloadException

/**
 * Every event type in the array below has a handle method overridden in this class.
 * getHandledStateEventPairs near the end declares a separate, much smaller list of IdleState
 * pairings.
 */
@Suppress("TooManyFunctions", "ComplexCondition", "LargeClass")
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
 * The internal constructor takes every collaborator so that tests can pass their own; the
 * secondary constructor further down builds the production instances. The timeslots use case,
 * extra passengers repository, drawer router and predefined POI repository are not parameters:
 * init always fetches them from the application, so even a test instance reaches
 * ViaRiderApplication.getInstance() when it is created.
 */
class IdleEventHandler @VisibleForTesting internal constructor(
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
         * Shared by all instances. getIdleStatePayload uses it to log when it has to fall back to
         * an empty payload.
         */
        val logger = ViaLogger.getLogger(IdleEventHandler::class.java)

        /**
         * The key under which the state before a manual selection or place details request is
         * saved. handleClickManualSelectionOriginListDialogClose reads it without removing it,
         * popManualSelectionReturnState pops it, and handleAddressPlaceDetailsResponse removes it.
         * Several call sites spell the same string literally, so a change to the value must be
         * repeated there.
         */
        const val CLICK_MANUAL_SELECTION_SAVED_STATE_KEY =
            "via.rider.statemachine.eventhandlers.IdleEventHandler.CLICK_MANUAL_SELECTION_SAVED_STATE_KEY"

        /**
         * handleClickShowLineDetails saves the state under this key before it opens line details.
         * handleClickCloseLineDetails pops it through the same string, written literally, to
         * return to that screen.
         */
        private const val PUBLIC_TRANSPORTATION_TIMETABLE_STATE_KEY = "via.rider.statemachine.eventhandlers.IdleEventHandler.PUBLIC_TRANSPORTATION_TIMETABLE_STATE_KEY"

        /**
         * Camera zoom applied when a map marker is clicked so that the selected spot is shown
         * close up. handleAddressPlaceDetailsResponse and the suggestion handlers write the same
         * value as the literal 17.
         */
        private const val MINIMUM_DESTINATION_ZOOM = 17.0f

        /**
         * Key of the state saved when a proposal deeplink is received
         */
        const val PROPOSAL_DEEPLINK_RECEIVED_STATE_KEY =
            "via.rider.statemachine.eventhandlers.IdleEventHandler.PROPOSAL_DEEPLINK_RECEIVED_STATE_KEY"

        /**
         * Key of the state saved for the WAV toggle flow.
         */
        const val WAV_TOGGLE_SAVED_STATE_KEY =
            "via.rider.statemachine.eventhandlers.IdleEventHandler.WAV_TOGGLE_SAVED_STATE_KEY"

        /**
         * handleClickDismissPoiSelectionAnimationFinished pops the state stored under this key to
         * restore the origin fields, and popManualSelectionReturnState uses it as the fallback
         * when no manual selection state was saved.
         */
        private const val CLICK_MAP_MARKER_SAVED_STATE_KEY = "via.rider.statemachine.eventhandlers.IdleEventHandler.CLICK_MAP_MARKER_SAVED_STATE_KEY"

        /**
         * Validity comes from the favorite's location. If the suggestion has no favorite attached,
         * the access fails, which is why handleClickDestinationSuggestion wraps this call in
         * resolveOrElse with false as the default.
         */
        private fun isFavoriteLocationValid(suggestion: SerializableSuggestion): Boolean {
            return suggestion.serializableFavorite.latLng.isValid
        }

        /**
         * Three-way fallback. An IdleState whose payload is an IdleStatePayload returns that same
         * object, so any change the caller makes also changes the current state's payload. Any
         * other payload that carries a core payload is wrapped in a new IdleStatePayload over the
         * same CorePayload, which drops the payload's own fields. Anything else logs a warning and
         * gets an empty CorePayload, so callers never receive null.
         */
        fun getIdleStatePayload(state: State<*>): IdleStatePayload {
            if (IdleState::class.java.isAssignableFrom(state.javaClass) && state.payload != null && state.payload is IdleStatePayload) {
                return state.payload as IdleStatePayload
            } else if (state.payload != null && state.payload is IPayloadWithCore) {
                return IdleStatePayload((state.payload as IPayloadWithCore).corePayload)
            } else {
                logger.warning("getIdleStatePayload() state was not BaseIdleState")
                return IdleStatePayload(CorePayload())
            }
        }

        /**
         * Reads the idle payload of the state and replaces its dialog with one showing the
         * exception's message. When the event has no exception, the dialog is built with a null
         * message rather than being skipped.
         */
        fun withErrorDialog(state: State<*>, event: Event<out Exception>): IdleStatePayload {
            val payload = getIdleStatePayload(state)
            payload.alertDialogPayload = AlertDialogPayload.Builder().setMessage(event.payload?.message).build()
            return payload
        }

        /**
         * The idle payload of the state with the given dialog (null clears it) and, when given,
         * the destination set to the given point.
         */
        fun withErrorDialog(state: State<*>,
                            alertDialogPayload: AlertDialogPayload?,
                            destinationLatLng: ViaLatLng?): IdleStatePayload {
            val payload = getIdleStatePayload(state)
            payload.setAlertDialogPayload(alertDialogPayload)
            // A null destination leaves the current destination point untouched, while the dialog
            // is always overwritten. handleClickSetDestination relies on this by passing a null
            // dialog to clear any open dialog while it sets the point.
            if (destinationLatLng != null) {
                payload.setDestinationLatLng(destinationLatLng)
            }
            return payload
        }

        /**
         * With a whitelist item, the address is built from the polygon already stored as
         * destinationSelectedPolygon and the item's label, and the point comes from the item. For
         * example, polygon label "Downtown" and item "Gate 3" give "Downtown, Gate 3". Without an
         * item, a non-null currentLocation replaces the point, and a null one keeps the old point.
         */
        fun withDestinationSelection(state: State<*>,
                                     manualSelectionWhitelist: ManualSelectionWhitelistItem?,
                                     currentLocation: ViaLatLng?,
                                     isOriginLocationInZone: Boolean? = null): IdleStatePayload {
            val payload = getIdleStatePayload(state)
            if (manualSelectionWhitelist != null) {
                payload.destinationSelectedPolygon.let {
                    val destinationAddress = "${it.label}, ${manualSelectionWhitelist.label}"
                    payload.corePayload.destinationAddress = AddressEntity(destinationAddress, destinationAddress, it.label)
                }
                payload.destinationLatLng = manualSelectionWhitelist.latlng
            } else {
                if (currentLocation != null) {
                    payload.destinationLatLng = currentLocation
                }
            }
            // The manual-selection flag follows whether a whitelist item was given, so choosing a
            // plain point clears an earlier manual choice.
            payload.corePayload.setIsDestinationManuallySelected(manualSelectionWhitelist != null)
            // Callers may force readiness with isOriginLocationInZone. Without it, every state
            // except a SetOnMapDestinationState counts as ready. For example,
            // handleManualSelectionDestinationResponse passes false when the origin lies outside
            // the permitted area, which keeps the proposal blocked.
            payload.isReadyForProposal = isOriginLocationInZone ?: (state !is SetOnMapDestinationState<*>)
            return payload
        }
    }

    // Collaborators are copied from the constructor parameters in init. serviceAreaUseCase returns
    // the manual selection polygon covering a point, or null, and is called as a function in most
    // handlers to decide whether a manual selection step is needed.
    private val serviceAreaUseCase: ManualPolygonByLocation
    private val getPolygonByLocationUseCase: GetPolygonByLocation
    private val polygonsUpdateDelegate: ServiceAreaState
    private val updatePolygonBlockerByOriginLocationUseCase: UpdatePolygonBlockerByOriginLocationUseCase
    // Only the current ride status is read from it: handleProposalDeeplink uses it to reject links
    // during a ride, and the legacy reset handlers use it to check for a boarded ride.
    private val liveActivityManager: RideStateReader
    private val poiSuggestionsController: PoiSuggestionsController
    private val isRoutePermittedUseCase: IsRoutePermittedUseCase
    // Told about the pickup point through onOriginSelected wherever a handler moves the origin, so
    // that the offered timeslots follow the current origin.
    private val timeslotsUseCase: OriginChangeUseCase
    private val extraPassengersRepository: ExtraPassengersRepository
    private val drawerRouter: DrawerRouter
    private val predefinedSuggestedPoisRepository: PredefinedSuggestedPoisRepository

    // The four non-injected collaborators are resolved here from ViaRiderApplication.getInstance()
    // and the predefined POIs entry point. Both constructors therefore depend on that application
    // context being available when a handler is created.
    init {
        poiSuggestionsController = mPoiSuggestionsController
        this.serviceAreaUseCase = mGetManualSelectionPolygonByLocationUseCase
        this.getPolygonByLocationUseCase = mGetPolygonByLocationUseCase
        polygonsUpdateDelegate = mPolygonsUpdateDelegate
        updatePolygonBlockerByOriginLocationUseCase = mUpdatePolygonBlockerByOriginLocation
        this.liveActivityManager = currentRideStateRepository
        this.isRoutePermittedUseCase = isRoutePermittedUseCase
        this.timeslotsUseCase = TimeslotsUseCaseComponent.fromContext(ViaRiderApplication.getInstance())
        this.extraPassengersRepository = ExtraPassengersModule.createRepository(ViaRiderApplication.getInstance())
        this.drawerRouter = DrawerRouterProvider.getDrawerRouterFromContext(ViaRiderApplication.getInstance())
        this.predefinedSuggestedPoisRepository = PredefinedSuggestedPoisModuleEntryPoint.getPredefinedSuggestedPoisModuleEntryPoint().getPredefinedSuggestedPoisRepository()
    }

    // Keeps the suggestions that FilteredSuggestionsPredicate accepts for the typed input,
    // collected synchronously with blockingGet on the calling thread. A null or empty list gives
    // an empty list without building the Rx pipeline.
    private fun buildSuggestions(suggestions: List<SerializableSuggestion>?, addressInput: String): List<SerializableSuggestion> {
        return if (!ListUtils.isEmpty(suggestions)) ArrayList<SerializableSuggestion>(this.getFilteredSuggestions(suggestions!!, addressInput).toList().blockingGet()) else emptyList()
    }

    // Saved POIs converted to favorites and sorted by their index
    private val legacyPoiList: List<SerializableFavorite>
        get() {
            // Recomputed on every read, with no caching. It loads every stored POI entity,
            // converts each one to a favorite and sorts them by index in ascending order; for
            // example, indexes 3, 1, 2 come back as 1, 2, 3.
            val allPoiList: Iterable<PoiEntity> = poiSuggestionsController.getPoiEntityList()
            val poiList = ArrayList<SerializableFavorite>()
            for (poiEntity in allPoiList) {
                poiList.add(poiSuggestionsController.toFavorite(poiEntity))
            }
            return poiList.sortedWith { first, second -> first.index.compareTo(second.index) }
        }

    // Returns null when airports are not wanted. Otherwise it delegates to AirportSuggestions with
    // a permission check that rejects a null point and accepts only points inside the fallback
    // service area, since isLatLngPermitted is called without removing the polygon blocker.
    private fun buildAirportSuggestions(addAirports: Boolean, corePayload: CorePayload?): ArrayList<SerializableSuggestion>? {
        if (addAirports) {
            // Only airports at permitted locations are suggested
            return AirportSuggestions.buildAirportSuggestions(
                    { latLng: LatLng? ->
                        if (latLng != null) {
                            isLatLngPermitted(latLng.latitude, latLng.longitude)
                        } else {
                            false
                        }
                    },
                    null,
                    corePayload,
                    PolygonsUpdateDelegateModule.provideDelegate()
            )
        } else {
            return null
        }
    }

    // Production wiring. The manual polygon use case, the polygon-by-location use case, the
    // service area state and the blocker use case are all built around
    // PolygonsUpdateDelegateModule.getPolygonsUpdateDelegate(). The POI controller is tied to the
    // process lifecycle owner.
    constructor(stateMachine: StateMachine) : this(
        stateMachine,
        PoiSuggestionsController(
            ViaRiderApplication.getInstance(),
            RepositoryManager(ViaRiderApplication.getInstance()),
            ProcessLifecycleOwner.get()
        ),
        ManualPolygonByLocation(PolygonsUpdateDelegateModule.getPolygonsUpdateDelegate()),
        GetPolygonByLocation(PolygonsUpdateDelegateModule.getPolygonsUpdateDelegate()),
        PolygonsUpdateDelegateModule.getPolygonsUpdateDelegate(),
        UpdatePolygonBlockerByOriginLocationUseCase(
            PolygonsUpdateDelegateModule.getPolygonsUpdateDelegate(),
            SubservicesModule.getInstance().getSubservicesDataSource(),
            AccountDataManager.getInstance()
        ),
        RiderDependencies.getInstance().getServiceAreaRepository(),
        RoutePermittedUseCaseProvider.resolveRoutePermittedUseCase()
    )


    // A valid link is processed only when no incoming or in-progress ride exists. In that case the
    // pending payload, preferably the one passed in, carries the link into
    // ProcessingProposalDeeplinkState. Otherwise a message is chosen (already in pickup, already
    // in a ride, or wrong link) and shown as a dialog on the payload.
    private fun handleProposalDeeplink(
            proposalDeeplink: ProposalDeeplinkWrapper,
            state: State<*>,
            statePayload: Any?): State<*> {

        val errorMessage: Int

        if (proposalDeeplink.isValid) {
            // The ride status is compared by ordinal, so a null status yields a null ordinal,
            // falls into the else branch and lets the link be processed.
            when (liveActivityManager.rideStatus?.ordinal) {
                RideStatus.INCOMING.ordinal -> {
                    errorMessage = R.string.deeplinking_already_in_pickup_msg
                }

                RideStatus.IN_PROGRESS.ordinal -> {
                    errorMessage = R.string.deeplinking_already_in_ride_msg
                }

                else -> {
                    // handleMapReady passes the idle payload it has just filled, while
                    // handleDeeplinkReceived passes null, so in that case the current state's
                    // payload is converted through getIdleStatePayload.
                    val pendingState = if (statePayload is IdleStatePayload) {
                        statePayload
                    } else {
                        getIdleStatePayload(state)
                    }

                    return buildState(
                            ProcessingProposalDeeplinkState::class.java,
                            pendingState.setProposalDeeplink(proposalDeeplink)
                    )
                }
            }
        } else {
            errorMessage = R.string.deeplinking_wrong_link_msg
        }

        // Fall back to the current state's payload when none was passed in.
        val payload = statePayload ?: state.statePayload


        (payload as? AlertDialogPayloadHolder)?.alertDialogPayload =
                AlertDialogPayload.Builder()
                        .setMessage(errorMessage)
                        .build()

        // From the deeplink loading state there is no screen to rebuild, so the flow goes through
        // resetToSetAddressBeforeProposal. Every other state is rebuilt with its own class and the
        // payload that now holds the error dialog.
        return if (state is MapLoadingWithDeeplinkState) {
            resetToSetAddressBeforeProposal(state)
        } else {
            // Otherwise rebuild the current state with the payload.
            stateMachine.buildState(
                    State.builder(
                            state.javaClass
                    ).setPayload(payload)
            )
        }
    }

    // Picks the set-on-map variant of the destination polygon request state when the previous
    // state implements SetOnMapInterface, and the plain variant otherwise.
    // handleClickSetDestination and handleMapMoveToDropoffSuggestionFinished use it.
    private fun getManualSelectionDestinationStateClass(): Class<out IdleState<*>> {
        return if (stateMachine.isPreviousStateInstanceOf(SetOnMapInterface::class.java)) {
            SetOnMapRequestingManualSelectionDestinationPolygonState::class.java
        } else {
            RequestingManualSelectionDestinationPolygonState::class.java
        }
    }

    // Origin counterpart of getManualSelectionDestinationStateClass; its only caller is
    // handleShowOriginManualSelectionBeforeProposal.
    private fun getManualSelectionOriginStateClass(): Class<out IdleState<*>> {
        return if (stateMachine.isPreviousStateInstanceOf(SetOnMapInterface::class.java)) {
            SetOnMapRequestingManualSelectionOriginPolygonState::class.java
        } else {
            RequestingManualSelectionOriginPolygonState::class.java
        }
    }

    // Prefers the state saved before a manual selection and only then the one saved before a map
    // marker click. Popping removes the entry, so a second call with nothing newly saved yields
    // null and the callers fall back to a set screen.
    private fun popManualSelectionReturnState(): State<*>? {
        return stateMachine.popSavedPreviousStateByKey("via.rider.statemachine.eventhandlers.IdleEventHandler.CLICK_MANUAL_SELECTION_SAVED_STATE_KEY")
                ?: stateMachine.popSavedPreviousStateByKey("via.rider.statemachine.eventhandlers.IdleEventHandler.CLICK_MAP_MARKER_SAVED_STATE_KEY")
    }

    // For a chosen whitelist point, this moves the origin there, notifies timeslots, and builds
    // the address from the origin polygon's label and the point's label. For example, area "North"
    // and point "Stop A" give "North, Stop A". The manual flag is set when a point is given and
    // cleared when it is null.
    private fun applyManualSelectionWhitelist(
            idleStatePayload: IdleStatePayload,
            selectedManualSelectionWhitelist: ManualSelectionWhitelistLocation?
    ): IdleStatePayload {
        selectedManualSelectionWhitelist?.let { ridePoint ->
            timeslotsUseCase.onOriginSelected(ridePoint.latlng)
            idleStatePayload.originLatLng = ridePoint.latlng
            // The polygon label is read from originManuallySelectedPolygon, so that polygon must
            // already be stored on the payload when a whitelist point is applied.
            val resolvedArea = idleStatePayload.originManuallySelectedPolygon.label
            val resolvedAddress = "$resolvedArea, ${ridePoint.label}"
            idleStatePayload.originAddress = AddressEntity(
                    resolvedAddress,
                    resolvedAddress,
                    resolvedArea
            )
        }
        idleStatePayload.setIsOriginManuallySelected(selectedManualSelectionWhitelist != null)
        return idleStatePayload
    }

    // The place id is read from the Address extras under the key used by the suggestion code.
    // Missing extras or a missing key give null, and the suggestion is then built without an id.
    private fun getPredictionPlaceId(address: Address): String? {
        return address.extras?.getString("via.rider.activities.SuggestedAddressUtils.BUNDLE_PREDICTION_PLACE_ID", null)
    }



    // Opens destination editing with the keyboard up, predefined destination suggestions that
    // include airports, and an origin marker at originLoc. When showErrorDialog is set, a
    // non-cancelable out-of-zone dialog with an OK button is added. Text typed in an earlier
    // destination edit state in the history is copied over, so the rider does not lose what they
    // typed.
    private fun buildEditDestinationAddressState(
            idleStatePayload: IdleStatePayload,
            originLoc: LatLng?,
            showErrorDialog: Boolean
    ): State<*> {
        val payload = EditIdleAddressStatePayload(idleStatePayload)
        payload.corePayload.isKeyboardOpen = true
        if (showErrorDialog) {
            payload.corePayload.alertDialogPayload = AlertDialogPayload.Builder()
                    .setMessage(R.string.out_of_zone_desc)
                    .setPositiveButton(R.string.ok)
                    .setCancelable(false)
                    .build()
        }
        payload.setDestinationAddressesSuggestions(
                buildPredefinedSuggestions(true, idleStatePayload.corePayload)
        )
        // The assertion means callers must pass a non-null origin location, or this line throws.
        payload.setMarker(MarkerType.ORIGIN_MARKER, originLoc!!)

        // Restore the destination input text from an earlier destination editing state in history
        val previousEditState = stateMachine.getStateInHistoryByClassType(EditDestinationAddressState::class.java) as EditIdleAddressStateInterface?
        if (previousEditState != null) {
            // Only the typed text is taken from the older payload; the suggestions and core data
            // stay those built above.
            val previousPayload = previousEditState.statePayload as EditIdleAddressStatePayload
            payload.setDestinationAddressInputText(previousPayload.getDestinationAddressInputText())
        }

        return stateMachine.buildState(State.builder(EditDestinationAddressState::class.java).setPayload(payload))
    }

    // Marks the payload ready for proposal with the keyboard closed. Its only caller is
    // chooseIdleStateForOrigin, after isTripPermitted has accepted the route between origin and
    // destination.
    private fun buildSetOriginState(idleStatePayload: IdleStatePayload): State<*> {
        idleStatePayload.corePayload.isKeyboardOpen = false
        idleStatePayload.isReadyForProposal = true
        return stateMachine
                .buildState(State.builder(SetOriginState::class.java).setPayload(idleStatePayload))
    }


    // Reuses an origin edit state found in the history when there is one. It copies the current
    // origin, bottom sheet state, map location and zone onto that state's old payload and
    // refreshes the favorite rows there. Otherwise it builds a fresh edit payload with predefined
    // origin suggestions and carries over any destination text typed in
    // EditDestinationAddressState.
    private fun buildEditOriginAddressState(state: State<*>): State<*> {
        var stateNext: State<*>
        val coPayload: IdleStatePayload = getIdleStatePayload(state)
        var destinationAddressText: String? = null

        // Only a destination edit state holds typed destination text that is worth carrying into
        // origin editing.
        if (state is EditDestinationAddressState) {
            (state.statePayload as EditIdleAddressStatePayload).destinationAddressInputText.also { destinationAddressText = it }
        }

        val oldEditOriginAddressState: IdleState<*>? =
            stateMachine.getStateInHistoryByClassType(EditOriginAddressState::class.java) as EditOriginAddressState?

        if (oldEditOriginAddressState != null) {
            // The old payload is changed in place, so the history entry and the rebuilt state
            // share the same object afterwards.
            val previousPayload = oldEditOriginAddressState.payload as EditIdleAddressStatePayload
            previousPayload.setOriginAddress(coPayload.getOriginAddress())
            previousPayload.setOriginLatLng(coPayload.getOriginLatLng())
            previousPayload.setBottomSheetState(coPayload.getBottomSheetState())
            previousPayload.setCurrentMapLocation(coPayload.getCurrentMapLocation())
            previousPayload.setInZone(coPayload.isInZone())
            mergeFavoritesIntoOriginSuggestions(previousPayload)
            stateNext = buildState(oldEditOriginAddressState::class.java, previousPayload)
        } else {
            // Only the fresh path opens the keyboard; a restored edit state keeps whatever
            // keyboard flag its payload already had.
            coPayload.setKeyboardOpen(true)
            val originAddressInputTextPayload = EditIdleAddressStatePayload(coPayload)
            originAddressInputTextPayload.setOriginAddressesSuggestions(buildPredefinedSuggestions(false, corePayloadOf(state)))
            originAddressInputTextPayload.setDestinationAddressInputText(destinationAddressText)
            stateNext = stateMachine.buildState(
                State.builder(EditOriginAddressState::class.java).setPayload(originAddressInputTextPayload).setReuseLastState(true)
            )
        }

        return stateNext
    }


    // Throws when the favorite has no name. handleClickOriginSuggestion wraps the call in
    // resolveOrElse so that the description is used instead.
    private fun getFavoriteName(favorite: SerializableFavorite): String =
        favorite.name!!

    // Looks up the service polygon at the event point, with the second argument set to true.
    // handleClickSetDestination wraps the call in resolveOrNull, so a failed lookup is recorded as
    // null in analytics instead of aborting the handler.
    private fun findDestinationServicePolygon(handler: IdleEventHandler, event: ClickSetDestinationEvent): ServicePolygon? =

        handler.getPolygonByLocationUseCase.getPolygonByLocation(GeoUtils.viaToLatLng(event.getPayload()), true)

    // Central origin decision, used by set-origin clicks, POI and favorite picks and map moves.
    // When a manual selection polygon covers the point, the current state is saved unless it is a
    // map-moving state, and the flow requests the origin polygon with the map centered on the
    // origin. Otherwise analytics gets the service polygon at the point and
    // chooseIdleStateForOrigin picks the next screen. In both cases timeslots are told about the
    // origin first.
    private fun resolveOriginSelection(
        state: State<*>,
        idleStatePayload: IdleStatePayload,
        originLoc: LatLng
    ): State<*> {
        val Analyticsctx: RequestedPickupDropoffEvent = RequestedPickupDropoffEvent.getFromAnalyticsContext()
        // The polygon is looked up at originLoc, while timeslots are notified with the payload's
        // origin, so callers set both to the same point before calling.
        val originPolygon = serviceAreaUseCase.invoke(originLoc)
        timeslotsUseCase.onOriginSelected(idleStatePayload.getOriginLatLng())
        return if (originPolygon != null) {
            if (state !is MapMovingStateInterface) {
                stateMachine.savePreviousState(
                    "via.rider.statemachine.eventhandlers.IdleEventHandler.CLICK_MANUAL_SELECTION_SAVED_STATE_KEY",
                    state
                )
            }
            Analyticsctx.setOriginPolygon(originPolygon)
            Analyticsctx.pushToAnalyticsContext()
            idleStatePayload.setOriginSelectedPolygon(originPolygon)
            idleStatePayload.setCurrentMapLocation(idleStatePayload.getOriginLatLng())
            stateMachine.buildState(
                State.builder(RequestingManualSelectionOriginPolygonState::class.java)
                    .setPayload(idleStatePayload)
            )
        } else {
            // resolveOrNull turns a failed polygon lookup into null, so the analytics event is
            // still pushed and the handler continues.
            Analyticsctx.setOriginPolygon(ObjectUtils.resolveOrNull { findOriginServicePolygon(this@IdleEventHandler, originLoc) })
            Analyticsctx.pushToAnalyticsContext()
            chooseIdleStateForOrigin(idleStatePayload, originLoc)
        }
    }

    private fun findOriginServicePolygon(handler: IdleEventHandler, originLoc: LatLng) =

        handler.getPolygonByLocationUseCase.getPolygonByLocation(originLoc, true)


    // Without a complete destination, meaning both a point and an address, the rider goes on to
    // enter one. With one, the route is checked: a permitted trip lands in SetOriginState, and a
    // forbidden one returns to destination editing with the out-of-zone dialog shown.
    private fun chooseIdleStateForOrigin(
        idleStatePayload: IdleStatePayload,
        originLoc: LatLng?
    ): State<*> =

        if (idleStatePayload.getDestinationLatLng() == null || idleStatePayload.getDestinationAddress() == null) {
            buildEditDestinationAddressState(idleStatePayload, originLoc, false)
        } else if (isTripPermitted(idleStatePayload.getOriginLatLng(), idleStatePayload.getDestinationLatLng())) {
            buildSetOriginState(idleStatePayload)
        } else {
            buildEditDestinationAddressState(idleStatePayload, originLoc, true)
        }

    // The default (false) tests the fallback service area. Checks on an existing origin pass true
    // and use the active area: handleDestinationGeocodeAddressResponse, handlePoiSelected and the
    // favorite click in the destination map picker.
    private fun isLatLngPermitted(lat: Double, lng: Double, removePolygonBlocker: Boolean = false): Boolean {
        return if (removePolygonBlocker) {
            GeoUtils.isInActiveServiceArea(LatLng(lat, lng))
        } else {
            GeoUtils.isInFallbackServiceArea(LatLng(lat, lng))
        }
    }

    /**
     * Returns true if the payload's origin is inside the fallback service area.
     */
    private fun isOriginInPermittedArea(payload: IdleStatePayload): Boolean {
        // A payload without an origin, or one whose origin has no Maps LatLng form, never counts
        // as inside the permitted area.
        val loc = payload.getCorePayload().getOriginLatLng()?.googleStyleLatLng ?: return false
        return GeoUtils.isInFallbackServiceArea(loc)
    }

    // First lets the blocker use case recompute the polygon blockers for the new origin from the
    // current permitted areas, with an empty success callback. It then blocks the calling thread
    // on the suspend route check through runBlocking. uiModelFlow.value is asserted non-null, so
    // permitted areas must be loaded before any trip check.
    private fun isTripPermitted(origin: ViaLatLng, dest: ViaLatLng): Boolean {
        updatePolygonBlockerByOriginLocationUseCase.updatePolygonBlocker(
                newOriginLocation = origin.googleStyleLatLng,
                permittedAreas = polygonsUpdateDelegate.uiModelFlow.value!!,
                polygonsBySubservice = polygonsUpdateDelegate.polygonsBySubservice,
                onTripPermitted = { }
        )
        // The result depends only on the route check; the blocker update above runs for its side
        // effects on the polygon state.
        return runBlocking { isRoutePermittedUseCase.isRoutePermitted(origin, dest) }
    }

    //region private helpers
    private fun mapAddressToSerializableSuggestion(addressList: List<Address>): List<SerializableSuggestion> {
        // Wraps each address together with its prediction place id and drops those whose
        // suggestion has no coordinates. Any error in the pipeline yields an empty list instead of
        // being thrown to the handler.
        return if (!ListUtils.isEmpty(addressList))
            Observable.fromIterable(addressList)
                    .map {
                        SerializableSuggestion(it, getPredictionPlaceId(it))
                    }
                    .filter { it.latLng != null }
                    .toList()
                    .onErrorReturnItem(emptyList())
                    .blockingGet()
        else
            emptyList()
    }

    // A favorite is shown when no polygons are loaded, when it lies inside the fallback area, or
    // when it is a header entry; a favorite whose location cannot be converted is dropped. The
    // manual selections passed in (the airport list from getSearchSuggestions) are appended after
    // the favorites. A favorites header goes first whenever anything remains, so two shown
    // favorites and one airport give header, favorite, favorite, airport.
    private fun buildFavoriteSuggestions(
            favorites: List<SerializableFavorite>?,
            manualSelections: List<SerializableSuggestion>?
    ): List<SerializableSuggestion> {
        val suggestions = ArrayList<SerializableSuggestion>()

        favorites?.let { list ->
            list.forEach { favorite ->
                var shouldDisplayFavorite = false
                val favoriteLatLng = GeoUtils.viaToLatLng(favorite.latLng)
                if (favoriteLatLng != null) {
                    // Without loaded polygons every favorite is shown; otherwise only those inside the area
                    shouldDisplayFavorite =
                            PolygonsUpdateDelegateModule.current().polygons.isEmpty() ||
                                    GeoUtils.isInFallbackServiceArea(favoriteLatLng) ||
                                    favorite.isHeaderForFavorite()
                }
                if (shouldDisplayFavorite) {
                    suggestions.add(SerializableSuggestion(favorite))
                }
            }
        }

        // Manual selections are added without any zone filter, since buildAirportSuggestions has
        // already restricted airports to permitted points.
        manualSelections?.let {
            if (it.isNotEmpty()) {
                suggestions.addAll(manualSelections)
            }
        }

        if (suggestions.size > 0) {
            // Add favorites header
            suggestions.add(0, SerializableSuggestion(SuggestionType.SUGGESTION_TYPE_HEADER_FAVORITE))
        }

        return suggestions
    }

    // Keeps the history entries inside the fallback area and puts a history header first when at
    // least one survives. A null history gives an empty list without a header.
    private fun buildHistorySuggestions(historyList: List<SerializableAddress>?): List<SerializableSuggestion> {
        val suggestions = ArrayList<SerializableSuggestion>()

        historyList?.let { list ->
            if (list.isNotEmpty()) {
                list.forEach { historyAddress ->
                    if (isLatLngPermitted(historyAddress.latitude, historyAddress.longitude)) {
                        suggestions.add(SerializableSuggestion(historyAddress))
                    }
                }
            }

            if (suggestions.size > 0)
            // Add history header
                suggestions.add(0, SerializableSuggestion(SuggestionType.SUGGESTION_TYPE_HEADER_HISTORY))
        }

        return suggestions
    }
    //endregion


    private fun clearDestinationAndBuildState(
        idleStatePayload: IdleStatePayload,
        emptyCard: Boolean,
        stateClass: Class<out IdleState<*>>?,
        forceNotify: Boolean
    ): State<*> {
        // An explicit stateClass wins. Otherwise emptyCard chooses SetOriginState when true and
        // SetDestinationState when false. Both markers are removed, and the destination point,
        // address, favorite, POI, selected suggestion and manual polygon are cleared along with
        // readiness. Only a non-empty card rebuilds the destination suggestions.
        val nextState: Class<out IdleState<*>> =
            stateClass ?: if (emptyCard) SetOriginState::class.java else SetDestinationState::class.java
        idleStatePayload.removeMarker(MarkerType.ORIGIN_MARKER)
        idleStatePayload.removeMarker(MarkerType.DESTINATION_MARKER)

        if (!emptyCard) {
            var airportsAndPredefinedSuggestions =
                buildPredefinedSuggestions(true, idleStatePayload.corePayload)

            // keep only the suggestion if it is not header
            val airportsWithoutHeader = ArrayList<SerializableSuggestion>()
            // Header rows are skipped and the loop stops after three entries; for example, header,
            // A, B, header, C, D yields A, B, C. An empty list is left as it is.
            if (!ListUtils.isEmpty(airportsAndPredefinedSuggestions)) {
                for (suggestion in airportsAndPredefinedSuggestions) {
                    if (listOf(
                            SuggestionType.SUGGESTION_TYPE_HEADER_FAVORITE,
                            SuggestionType.SUGGESTION_TYPE_HEADER_HISTORY,
                            SuggestionType.SUGGESTION_TYPE_HEADER_SUGGESTION
                        ).contains(suggestion.suggestionType)
                    ) {
                        continue
                    }
                    airportsWithoutHeader.add(suggestion)
                    if (airportsWithoutHeader.size == 3) {
                        break
                    }
                }

                airportsAndPredefinedSuggestions = airportsWithoutHeader
            }
            idleStatePayload.destinationAddressesSuggestions = airportsAndPredefinedSuggestions
        }

        // Readiness is cleared together with the destination, so no proposal can start until a new
        // destination is chosen.
        idleStatePayload.apply {
            destinationAddress = null
            destinationLatLng = null
            setDestinationFavorite(null)
            destinationPoiEntity = null
            isReadyForProposal = false
            corePayload.selectedDestinationSuggestion = null
            destinationManuallySelectedPolygon = null
        }

        // forceNotify is passed to setForceNotifyListeners. Only
        // handlePickupDropoffBottomStateInit passes true; the bottom-sheet handler passes false.
        return stateMachine.buildState(
            State.builder(nextState)
                .setPayload(idleStatePayload)
                .setForceNotifyListeners(forceNotify)
        )!!
    }

    // Wraps each POI search result in a suggestion and keeps the original order, so paged results
    // keep their ranking.
    private fun toPoiSuggestions(points: List<POISearchModel>): Collection<SerializableSuggestion> {
        val suggestions = ArrayList<SerializableSuggestion>(points.size)
        for (point in points) {
            suggestions.add(SerializableSuggestion(point))
        }
        return suggestions
    }

    // Shared dialog with an OK button, shown wherever a chosen place fails the zone or route
    // check.
    private fun buildOutOfZoneErrorDialog(): AlertDialogPayload =
        AlertDialogPayload.Builder()
            .setMessage(R.string.ooz_error_message)
            .setPositiveButtonText(R.string.ok)
            .build()

    // Flags the first suggestion whose favorite description equals favoriteDesc exactly and stops
    // there. Suggestions without a favorite or description never match, because the lookup is
    // wrapped in resolveOrNull. An empty list or empty description is a no-op.
    private fun markSuggestionAddedToFavorite(
        favoriteDesc: String,
        suggestions: List<SerializableSuggestion>
    ) {
        if (ListUtils.isEmpty(suggestions) || TextUtils.isEmpty(favoriteDesc)) {
            return
        }

        for (suggestion in suggestions) {
            if (favoriteDesc == ObjectUtils.resolveOrNull { getFavoriteDesc(suggestion) }) {
                suggestion.isAddedToFavorite = true
                break
            }
        }
    }

    // Passes favorites (with airports appended), history, POI results and address results to
    // AddressAndPredefinedSuggestionsList, in that argument order, together with the paging
    // totals. Only the favorites and history lists go through the distance filter.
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
            mapAddressToSerializableSuggestion(queriedAddresses)
        val queriedPOISuggestions =
            toPoiSuggestions(queriedPOIs)
        return AddressAndPredefinedSuggestionsList(
            filteredFavorites, filteredHistory, queriedPOISuggestions, queriedAddressSuggestions, totalResults, totalPages
        )
    }

    // Throws when the suggestion has no favorite or the favorite has no description.
    // markSuggestionAddedToFavorite relies on that and turns the exception into a non-match
    // through resolveOrNull.
    private fun getFavoriteDesc(suggestion: SerializableSuggestion): String =
        suggestion.serializableFavorite!!.desc!!

    // These throw on a missing text, so the resolveOrElse chain in toAddressEntity falls back.
    private fun favoriteName(favorite: SerializableFavorite): String = favorite.name!!

    private fun favoriteShortAddress(favorite: SerializableFavorite): String = favorite.shortAddress!!

    private fun favoriteDescription(favorite: SerializableFavorite): String = favorite.desc!!

    // Builds the full list for one search. It uses favorites and saved POIs matching the input,
    // history matching the input, and airports matching the input, plus the address and POI
    // results passed in. addressInput is asserted non-null. The first parameter is the current
    // State and only supplies the core payload used for airport suggestions.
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
        // Favorites are re-read from the repository on every search, so a newly added favorite
        // appears on the next keystroke.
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

    // Sends the analytics event only when plus-one types are off. The source is SEARCH while a
    // proposal is pending and HOME otherwise; for example, going from 1 to 2 passengers on the
    // home screen sends HOME with "1" and "2".
    private fun trackPassengerCountChanged(newValue: Int, oldValue: Int) {
        if (repositoriesContainer.featureToggleRepository.isPlusOneTypesEnabled) {
            return
        }
        PassengerCountChangedEvent(
            if (extraPassengersRepository.isProposalPending) PassengerCountChangedSource.SEARCH else PassengerCountChangedSource.HOME,
            oldValue.toString(),
            "$newValue"
        ).track()
    }

    // Each text falls back to an earlier one: the name to the description (or empty), the short
    // and full addresses to the name, and the formatted address to the full address. For example,
    // a favorite with only the description "Office" gets "Office" in all four fields.
    // favouriteName keeps the raw name, which may be null.
    private fun toAddressEntity(serializableFavorite: SerializableFavorite): AddressEntity {
        val name: String =
            ObjectUtils.resolveOrElse({ favoriteName(serializableFavorite) }, serializableFavorite.desc ?: "")
        val shortAddress: String =
            ObjectUtils.resolveOrElse({ favoriteShortAddress(serializableFavorite) }, name)
        val fullAddress: String =
            ObjectUtils.resolveOrElse({ favoriteDescription(serializableFavorite) }, name)
        val formattedAddress: String =
            ObjectUtils.resolveOrElse({ getFullAddress(serializableFavorite) }, fullAddress)
        return AddressEntity(name, shortAddress, fullAddress, formattedAddress)
            .apply {
                favouriteName = serializableFavorite.name
            }
    }

    // The selection is counted as a pickup when it comes from SetOriginState or from the state
    // that moves to an origin favorite, and as a dropoff from any other state.
    private fun trackFavoriteSelectedFromMap(favorite: SerializableFavorite, currentState: State<*>) {
        val event = RequestedPickupDropoffEvent.getFromAnalyticsContext()
        val locationSelectionState =
            if ((currentState is SetOriginState) || (currentState is SetDestinationMovingToOriginFavoriteMarkerState)) {
                LocationSelectionState.PICKUP
            } else {
                LocationSelectionState.DROPOFF
            }
        event.selectFavoriteFromMap(favorite.type, locationSelectionState)
        event.pushToAnalyticsContext()
    }

    // Throws on a missing full address, so that toAddressEntity falls back to the full address it
    // has already resolved.
    private fun getFullAddress(serializableFavorite: SerializableFavorite): String {
        return serializableFavorite.fullAddress!!
    }

    // Moves the destination to the camera center and recomputes the zone against the fallback
    // area. When a manual polygon covers the point, the destination address becomes that polygon's
    // label; otherwise the polygon is cleared and the previous address is kept.
    private fun updateDestinationFromCamera(
        cameraPosition: ViaLatLng,
        idleStatePayload: IdleStatePayload
    ) {
        idleStatePayload.destinationLatLng = cameraPosition
        idleStatePayload.isInZone = isLatLngPermitted(cameraPosition.lat, cameraPosition.lng)
        val selectedPolygon = serviceAreaUseCase(cameraPosition.googleStyleLatLng)
        idleStatePayload.corePayload.destinationManuallySelectedPolygon = selectedPolygon
        selectedPolygon?.apply {
            idleStatePayload.destinationAddress = AddressEntity(label, label, label)
        }
    }

    // The origin counterpart of updateDestinationFromCamera. It writes the polygon to
    // originSelectedPolygon and, in addition, notifies timeslots about the new point.
    private fun updateOriginFromCamera(
        cameraPosition: ViaLatLng,
        idleStatePayload: IdleStatePayload
    ) {
        // update latl of user and timeslots
        idleStatePayload.originLatLng = cameraPosition
        idleStatePayload.isInZone = isLatLngPermitted(cameraPosition.lat, cameraPosition.lng)
        val selectedOriginPolygon = serviceAreaUseCase(cameraPosition.googleStyleLatLng)
        idleStatePayload.originSelectedPolygon = selectedOriginPolygon
        selectedOriginPolygon?.apply {
            idleStatePayload.originAddress = AddressEntity(label, label, label)
        }
        timeslotsUseCase.onOriginSelected(cameraPosition)

    }

    // Refreshes the favorite rows inside an existing origin suggestion list in place. The old
    // home, work and other favorites are removed, and the favorites freshly filtered for the
    // current input are inserted where the first old favorite was. Nothing changes when either set
    // is empty or when the first old favorite's text is no longer found in the list.
    private fun mergeFavoritesIntoOriginSuggestions(editIdleAddressStatePayload: EditIdleAddressStatePayload) {
        editIdleAddressStatePayload.originAddressesSuggestions?.let { originSuggestions ->
            // 1. Filter What to Merge
            val favoriteSuggestions =
                originSuggestions.filterFavoriteSuggestions()

            // 2. Calculate Target
            // Use the input text at the moment of processing
            val filteredItems = getAddressAndPredefinedSuggestionsList(
                emptyList(),
                emptyList(),
                getFilteredFavoritesAndPOIs(
                    favoritesAddressRepository = repositoriesContainer.favoritesAddressRepository,
                    addressInput = editIdleAddressStatePayload.originAddressInputText
                        ?: ""
                ),
                emptyList(),
                emptyList(),
                null,
                300,
                0,
                0,
            )

            // Keep only the favorite suggestions of the combined list
            val favoriteFilteredItems = filteredItems.filterFavoriteSuggestions()

            // 3. PRE-CALCULATE Index (Check everything NOW)
            var insertIndex = -1
            // Returning here leaves the list untouched, for example when the rider has no
            // favorites or the filtered result has none.
            if (favoriteSuggestions.isNullOrEmpty() || favoriteFilteredItems.isNullOrEmpty()) {
                return
            }
            // We use the STABLE 'favoriteSuggestions' list at index 0 as our search key.
            // We look for that specific string in the current Master List.
            if (!favoriteSuggestions.isNullOrEmpty()) {
                // The match uses toString and ignores case, so it depends on the text form of
                // SerializableSuggestion rather than on object identity.
                val searchKey = favoriteSuggestions.first().toString()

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

    // Suggestions shown before anything is typed: empty input, no address results, the predefined
    // POIs, and a distance of 300 meters, since SphericalUtil measures in meters. The origin
    // serves as the filter point only while the machine is in SetDestinationState or in one of the
    // two permitted-area update states; in any other state no distance filter applies.
    private fun buildPredefinedSuggestions(
        addAirports: Boolean,
        corePayload: CorePayload?
    ): List<SerializableSuggestion> {
        // The state is read from the machine itself rather than from a parameter, and in those
        // three states its payload is cast to IdleStatePayload.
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

        return getSearchSuggestions(
            stateMachine.state,
            "",
            ArrayList<Address>(),
            predefinedSuggestedPoisRepository.predefinedSuggestedPois.value,
            locationLatLng,
            300,
            0,
            0
        )
    }

    // Null for any payload that does not carry a core payload, which callers such as
    // buildAirportSuggestions accept.
    private fun corePayloadOf(state: State<*>): CorePayload? {
        val payload = state.payload
        return if (payload is IPayloadWithCore) payload.corePayload else null
    }

    // JvmName is needed because this extension compiles to the same JVM signature as
    // corePayloadOf(State).
    @JvmName("corePayloadOfReceiver")
    private fun State<*>.corePayloadOf(): CorePayload? = corePayloadOf(this)

    private fun State<*>.getIdleStatePayload(): IdleStatePayload = getIdleStatePayload(this)

    // Like getIdleStatePayload, except that an address-edit payload is unwrapped: the result is a
    // plain IdleStatePayload over the same core payload that keeps the idle fields (zone,
    // readiness, suggestions, POIs, favorites, deeplink, manual selection) but none of the edit
    // fields (typed texts, origin suggestions, favorite candidate, POI paging).
    private fun getIdleStatePayloadWithoutEdits(state: State<*>): IdleStatePayload {
        val payload = getIdleStatePayload(state)
        if (payload !is EditIdleAddressStatePayload) {
            return payload
        }
        // The new payload shares the same CorePayload object, so later changes to the core data
        // are still seen through the edit payload kept in history.
        val idleStatePayload = IdleStatePayload(payload.getCorePayload())
        idleStatePayload.setInZone(payload.isInZone())
        idleStatePayload.setOutOfZoneText(payload.getOutOfZoneText())
        idleStatePayload.setReadyForProposal(payload.isReadyForProposal())
        idleStatePayload.setActivePersonaChanged(payload.isActivePersonaChanged())
        idleStatePayload.setShouldRefreshFavorites(payload.shouldRefreshFavorites())
        idleStatePayload.setPlusOneTypesLoadingInTheBackground(payload.isPlusOneTypesLoadingInTheBackground())
        idleStatePayload.setDestinationAddressesSuggestions(payload.getDestinationAddressesSuggestions())
        idleStatePayload.setOriginPoiEntity(payload.getOriginPoiEntity())
        idleStatePayload.setDestinationPoiEntity(payload.getDestinationPoiEntity())
        idleStatePayload.setOriginFavorite(payload.getOriginFavorite())
        idleStatePayload.setDestinationFavorite(payload.getDestinationFavorite())
        idleStatePayload.setProposalDeeplink(payload.getProposalDeeplink())
        idleStatePayload.setWhitelistResponse(payload.getWhitelistResponsePayload())
        idleStatePayload.setManualSelectionInactiveDialogDetails(payload.getManualSelectionInactiveDialogDetails())
        return idleStatePayload
    }

    // JvmName gives the getter its own JVM name next to getIdleStatePayloadWithoutEdits, whose
    // signature it would otherwise duplicate.
    private val State<*>.idleStatePayloadWithoutEdits: IdleStatePayload
        @JvmName("idleStatePayloadWithoutEditsOfReceiver") get() = getIdleStatePayloadWithoutEdits(this)

    // The distance filter for a list that is never null; the nullable variant gives null only for
    // a null list.
    private fun filterSuggestionsByDistance(
        suggestions: List<SerializableSuggestion>,
        locationForFilter: ViaLatLng?,
        filterDistance: Int?,
    ): List<SerializableSuggestion> =
        getFilteredByDistanceAddressSuggestions(suggestions, locationForFilter, filterDistance) ?: suggestions

    // Great-circle distance in meters between the two points, computed on their Maps LatLng forms.
    private fun computeDistance(
        fromLoc: ViaLatLng,
        toLoc: ViaLatLng
    ): Double {
        return SphericalUtil.computeDistanceBetween(
            fromLoc.googleStyleLatLng, toLoc.googleStyleLatLng
        )
    }

    // An edit state's own edit payload is returned as the same object, so changes apply directly
    // to the current state. Any other state gets a new edit payload that wraps its idle payload.
    private fun getEditIdleAddressPayload(
        state: State<*>,
    ): EditIdleAddressStatePayload {
        return if (EditIdleAddressStateInterface::class.java.isAssignableFrom(state::class.java)
            && state.payload != null
            && state.payload is EditIdleAddressStatePayload
        ) {
            state.payload as EditIdleAddressStatePayload
        } else {
            EditIdleAddressStatePayload(getIdleStatePayload(state))
        }
    }

    // Case-insensitive substring match on each address's toString. An empty input matches every
    // address, which is how buildPredefinedSuggestions gets the full list.
    private fun getFilteredAddresses(allAddresses: List<SerializableAddress>, addressInput: String): Observable<out SerializableAddress> {
        // Keeps only the addresses that match the typed input
        val addressFilter: (SerializableAddress) -> Boolean = { address ->
            address.toString().contains(addressInput, ignoreCase = true)
        }
        return Observable.fromIterable(allAddresses)
            .filter(addressFilter)
    }

    private fun getFilteredAddressList(allAddresses: List<SerializableAddress>, addressInput: String): List<SerializableAddress> {
        return ArrayList<SerializableAddress>(getFilteredAddresses(allAddresses, addressInput).toList().blockingGet())
    }

    // Filtering happens only when the list, the location and a positive distance are all present.
    // In that case a suggestion is dropped only when it has a favorite location closer than the
    // distance, so entries without a location are always kept. Any missing input, or a distance of
    // 0, returns the list unchanged.
    private fun getFilteredByDistanceAddressSuggestions(
        addressSuggestionsWithoutSearch: List<SerializableSuggestion>?,
        locationForFilter: ViaLatLng?,
        filterDistance: Int?,
    ): List<SerializableSuggestion>? {
        var filteredSuggestions = addressSuggestionsWithoutSearch
        addressSuggestionsWithoutSearch?.let { suggestions ->
            locationForFilter?.let { location ->
                filterDistance?.takeIf { it > 0 }?.let { distance ->
                    filteredSuggestions =
                        Observable.fromIterable(suggestions)
                            .filter({
                                it.serializableFavorite?.latLng?.let { latLng ->
                                    computeDistance(location, latLng) >= distance
                                } ?: true
                            }).toList().blockingGet()
                }
            }
        }
        return filteredSuggestions
    }

    private fun List<SerializableSuggestion>.filterFavoriteSuggestions(): List<SerializableSuggestion> {
        val filteredSuggestions: MutableList<SerializableSuggestion> = ArrayList()
        for (suggestion in this) {
            // A suggestion is kept only if it is a favorite element, has a favorite attached, and
            // that favorite's type is other, work or home. Any other type is dropped.
            if (suggestion.suggestionType == SuggestionType.SUGGESTION_TYPE_FAVORITE_ELEMENT &&
                suggestion.serializableFavorite != null &&
                (suggestion.serializableFavorite?.type == SerializableFavorite.TYPE_OTHER ||
                        suggestion.serializableFavorite?.type == SerializableFavorite.TYPE_WORK ||
                        suggestion.serializableFavorite?.type == SerializableFavorite.TYPE_HOME)
            ) {
                filteredSuggestions.add(suggestion)
            }
        }
        return filteredSuggestions
    }

    // Matches the stored favorites plus the saved POIs against the input. With an empty input, the
    // home and work entries from the repository may be inserted at the front: home at index 0 and
    // work right after it, or at index 0 when the list is still empty, each subject to its name
    // check.
    private fun getFilteredFavoritesAndPOIs(
        favoritesAddressRepository: FavoritesAddressRepository,
        addressInput: String,
    ): MutableList<SerializableFavorite> {
        val allAddresses = AddressResolver.getFavorites(
            repositoriesContainer,
            Int.MIN_VALUE,
        )

        // addAll needs getFavorites to return a mutable list, and saved POIs are appended after
        // the favorites.
        allAddresses.addAll(legacyPoiList)
        val serializableFavorites = getFilteredAddresses(
            allAddresses,
            addressInput,
        )
            .map {
                // Every resolved address is cast to SerializableFavorite, so both sources must
                // supply favorites only, or the cast throws during blockingGet.
                it as SerializableFavorite
            }
            .toList().blockingGet()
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
                serializableFavorites.add(
                    if (serializableFavorites.size > 0) 1 else 0,
                    workFavorite,
                )
            }
        }
        return serializableFavorites
    }

    // A new FilteredSuggestionsPredicate is created for every element and decides whether that
    // suggestion matches the input.
    private fun getFilteredSuggestions(
        suggestions: List<SerializableSuggestion>,
        addressInput: String,
    ): Observable<out SerializableSuggestion> {
        return Observable.fromIterable(suggestions)
            .filter({
                FilteredSuggestionsPredicate(
                    addressInput,
                )(it)
            })
    }

    // Only idle and proposal payloads carry the keyboard flag. For any other payload the state is
    // rebuilt unchanged. A null event payload throws at the assertion below.
    override fun handleKeyboardVisibilityChanged(
        state: State<*>,
        event: KeyboardVisibilityChangeEvent,
    ): State<*> {
        val isKeyboardOpen = event.payload

        var corePayload: CorePayload? = null
        if (state.payload is IdleStatePayload) {
            corePayload = (state.payload as IdleStatePayload).corePayload
        } else if (state.payload is ProposalStatePayload) {
            corePayload = (state.payload as ProposalStatePayload).corePayload
        }
        if (corePayload != null) {
            corePayload.isKeyboardOpen = isKeyboardOpen!!
        }
        return buildState(state.javaClass, state.payload)
    }

    // Tapping the out-of-zone button on the destination follows the same path as tapping the
    // destination address view.
    override fun handleClickDestinationOutOfZoneButton(
        state: State<*>,
        event: ClickDestinationOutOfZoneButtonEvent,
    ): State<*> {
        return handleClickDestinationAddressView(state, event)
    }

    // Rebuilds the current state class with setReuseLastState(true) and no new payload, so the
    // canceled animation changes nothing on screen.
    override fun handleClickDismissPoiSelectionAnimationCanceled(
        state: State<*>,
        event: ClickDismissPoiSelectionAnimationCanceledEvent,
    ): State<*> {
        return stateMachine.buildState(State.builder(state.javaClass).setReuseLastState(true))
    }

    // Stores the new bottom sheet position and switches to the screen it implies; preschedule and
    // proposal states are returned unchanged. A repeated position just rebuilds the state. While
    // dragging, only the value is stored. A collapsed sheet clears the destination and returns to
    // a set screen. Any other position opens an edit address state, reusing one from the history
    // when present.
    override fun handlePickupDropoffBottomStateChanged(
        state: State<*>,
        event: PickupDropoffBottomStateChangedEvent,
    ): State<*> {
        var state: State<*> = state
        val payload = state.getIdleStatePayload()
        if (state !is PrescheduleState && state !is ProposalState) {
            if (payload.corePayload.bottomSheetState == event.payload?.toInt()) { // If the state hasn't changed
                return getStateMachine().buildState(State.builder(state.javaClass).setPayload(state.payload))
            }
            payload.bottomSheetState = event.payload.toInt()
            // Dragging updates the value without any navigation, so the screen only changes once
            // the sheet settles.
            if (payload.isBottomSheetDragging) {
                val newPayload =
                    when (state) {
                        is EditIdleAddressStateInterface -> getEditIdleAddressPayload(state)
                        else -> payload
                    }
                state =
                    stateMachine.buildState(State.builder(state.javaClass).setPayload(newPayload))
            } else {
                // isGuestEmailVerified is true when isDoFirst() is false. It decides between the
                // origin-first and destination-first targets below.
                val isGuestEmailVerified =
                    !repositoriesContainer.settingsManager.isDoFirst()

                // Set-on-map screens keep showing the map in both collapsed and expanded
                // positions, so they are only rebuilt with the new value.
                if (payload.isBottomSheetCollapsed) {
                    // When the bottom sheet is fully collapsed, reset destination but keep origin if set
                    // Exception: Show the map if the user is in the set on map flow
                    if (state is SetOnMapInterface) {
                        state =
                            stateMachine.buildState(
                                State.builder(state.javaClass).setPayload(payload),
                            )
                    } else if (payload.originLatLng == null) {
                        // Set default current location as origin when origin is not set
                        payload.originLatLng = currentLatLng
                        payload.destinationLatLng = null
                        payload.destinationAddress = null
                        timeslotsUseCase.onOriginSelected(currentLatLng)

                        // Remove edit origin and edit destination states from history
                        stateMachine.removeStateFromHistoryByClassType(EditOriginAddressState::class.java)
                        stateMachine.removeStateFromHistoryByClassType(EditDestinationAddressState::class.java)

                        // When isGuestEmailVerified is true the card counts as empty, so the
                        // destination suggestions are not rebuilt. The explicit class makes the
                        // result SetOriginLastKnownLocationState in both modes.
                        state =
                            clearDestinationAndBuildState(
                                payload,
                                isGuestEmailVerified,
                                SetOriginLastKnownLocationState::class.java,
                                false,
                            )
                    } else {
                        // Without an explicit class the result is SetOriginState when
                        // isGuestEmailVerified is true and SetDestinationState otherwise.
                        state = clearDestinationAndBuildState(payload, isGuestEmailVerified, null, false)
                    }
                } else { // When the bottom sheet is not fully collapsed, show edit address state instead
                    // Exception: If the user is in the set on map flow, don't show the edit address state
                    if (state is SetOnMapInterface) {
                        state =
                            stateMachine.buildState(
                                State.builder(state.javaClass).setPayload(payload),
                            )
                    } else {
                        // The core payload and zone are taken from the current screen before a
                        // payload from the history may replace editPayload.
                        var editPayload = getEditIdleAddressPayload(state)
                        // Store core payload from current state in case of state change
                        val corePayload = editPayload.corePayload
                        // Store in-zone status from current state in case of state change
                        val isInZone = editPayload.isInZone

                        // Decide whether to show edit origin or destination address view
                        val nextState =
                            when {
                                // A screen that is already editing stays the same. Otherwise,
                                // isGuestEmailVerified false with an in-zone origin goes to
                                // destination editing, and every other case goes to origin
                                // editing.
                                state is EditDestinationAddressState || state is EditOriginAddressState ->
                                    state.javaClass
                                !isGuestEmailVerified && isInZone -> EditDestinationAddressState::class.java
                                else -> EditOriginAddressState::class.java
                            } as Class<out IdleState<*>>

                        // If the address states have been initialized before in the state history,
                        // we want to get the edit idle address payload for that state
                        val stateInHistory =
                            stateMachine.getStateInHistoryByClassType(nextState) as EditIdleAddressStateInterface?
                        if (stateInHistory != null) {
                            // The restored payload gets the current core payload, so the restored
                            // screen shows today's origin and destination instead of those from
                            // the earlier edit session.
                            editPayload = stateInHistory.statePayload as EditIdleAddressStatePayload
                            // Keep the current core payload on the restored payload
                            editPayload.corePayload = corePayload
                        }
                        // Update the bottom sheet state and in-zone status
                        editPayload.bottomSheetState = event.payload.toInt()
                        editPayload.isInZone = isInZone
                        // Fill in predefined suggestions when the list or the input text is empty
                        if (nextState == EditDestinationAddressState::class.java &&
                            (ListUtils.isEmpty(editPayload.destinationAddressesSuggestions) || TextUtils.isEmpty(editPayload.destinationAddressInputText))
                        ) {
                            // Empty lists or empty typed text are refilled with the predefined
                            // suggestions, so an edit screen never opens blank.
                            editPayload.destinationAddressesSuggestions = buildPredefinedSuggestions(true, state.corePayloadOf())
                        } else {
                            if (ListUtils.isEmpty(editPayload.originAddressesSuggestions) || TextUtils.isEmpty(editPayload.originAddressInputText)) {
                                editPayload.originAddressesSuggestions = buildPredefinedSuggestions(false, state.corePayloadOf())
                            }
                        }

                        state =
                            stateMachine.buildState(
                                State.builder(nextState).setPayload(editPayload),
                            )
                    }
                }
            }
        }
        return state
    }

    override fun handleRefreshViewModelsFromLegacy(
        state: State<*>,
        event: RefreshViewModelsFromLegacyEvent,
    ): State<*> = buildState(state.javaClass, state.payload, true)

    // Stores the suggestion on an edit payload and requests its place details. The response is
    // handled by handleAddDestinationToFavoriteAddressPlaceDetailsResponse, which flags the row.
    override fun handleClickAddDestinationSuggestionToFavorite(
        state: State<*>,
        event: ClickAddDestinationSuggestionToFavoriteEvent,
    ): State<*> =
        stateMachine.buildState(
            State
                .builder(RequestingAddDestinationSuggestionToFavoriteAddressPlaceDetailsState::class.java)
                .setPayload(getEditIdleAddressPayload(state).setAddToFavoriteSuggestion(event.payload))
                .setReuseLastState(false),
        )

    // Stays in the current state, removes the destination marker and manual polygon, and shows the
    // error message in a dialog.
    override fun handleManualSelectionDestinationError(
        state: State<*>,
        event: ManualSelectionDestinationErrorEvent,
    ): State<*> {
        val payload =
            state.getIdleStatePayload().apply {
                removeMarker(MarkerType.DESTINATION_MARKER)
                destinationManuallySelectedPolygon = null
                alertDialogPayload = AlertDialogPayload.Builder().setMessage(event.payload.message).build()
            }

        return getStateMachine().buildState(State.builder(state.javaClass).setPayload(payload))
    }

    // With plus-one types enabled, the rider picks passenger types on a separate screen. Otherwise
    // the count goes up by one until maxAllowedPassengersCount; for example, with a maximum of 4,
    // a count of 4 stays 4 and the current state is returned unchanged.
    override fun handleClickIdleAddPassenger(
        state: State<*>,
        event: ClickIdleAddPassengerEvent,
    ): State<*> {
        var actualState = state
        val idleStatePayload = state.getIdleStatePayload()

        if (repositoriesContainer.featureToggleRepository.isPlusOneTypesEnabled) {
            // Plus-one types are enabled, navigate to IdleChangePlusOneTypesState
            actualState =
                stateMachine.buildState(
                    State.builder(IdleChangePlusOneTypesState::class.java).setPayload(idleStatePayload),
                )
        } else {
            // Increase the passenger count up to the allowed maximum
            val oldPassengersCount = idleStatePayload.passengersCount
            // Only an actual change is tracked and rebuilt, so tapping at the maximum sends no
            // analytics event.
            if (oldPassengersCount < repositoriesContainer.featureToggleRepository.maxAllowedPassengersCount) {
                val newPassengersCount = oldPassengersCount.plus(1)
                idleStatePayload.passengersCount = newPassengersCount
                trackPassengerCountChanged(newPassengersCount, oldPassengersCount)

                actualState =
                    stateMachine.buildState(
                        State
                            .builder(state.javaClass)
                            .setPayload(idleStatePayload)
                            .setReuseLastState(false),
                    )
            }
        }

        return actualState
    }

    override fun handleWavToggleUpdateResponse(state: State<*>, event: WavToggleUpdateResponseEvent): State<*> {
        // Return to the state saved when the WAV button was clicked, if there is one
        val lastStateByKey =
            stateMachine.popSavedPreviousStateByKey("via.rider.statemachine.eventhandlers.IdleEventHandler.WAV_TOGGLE_SAVED_STATE_KEY")
        // Without a saved state, the confirmation dialog state is rebuilt over the current
        // payload, with any edit payload unwrapped first.
        return if (lastStateByKey != null) {
            buildState(lastStateByKey.javaClass, lastStateByKey.payload)
        } else {
            buildState(WavToggleConfirmationDialogState::class.java, state.idleStatePayloadWithoutEdits)
        }
    }

    // Records the camera target and switches a settled set, edit or place-details screen to its
    // map-moving counterpart, so that handleMapMoveFinished knows which address the move changes.
    // Classes are compared exactly, so subclasses such as the set-on-map states fall to their own
    // branches or to the last else, which returns the machine's current state.
    override fun handleMapMoveStarted(state: State<*>, event: MapMoveStartedEvent): State<*> {
        val currentMapLocation = ViaLatLng(event.payload.target.latitude, event.payload.target.longitude)
        // Edit payloads are unwrapped, so typed text and origin suggestions are not carried into
        // the moving state.
        val payload: IdleStatePayload = state.idleStatePayloadWithoutEdits

        payload.setCurrentMapLocation(currentMapLocation)

        // A move that starts while the map is waiting to return to the previous origin keeps that
        // waiting state with the new map location.
        return if (ObjectUtils.isInstanceOfAny(state, WaitingForMapMovingToPreviousOriginLocationState::class.java)) {
            stateMachine.buildState(
                State.builder(WaitingForMapMovingToPreviousOriginLocationState::class.java)
                    .setReuseLastState(false)
                    .setPayload(payload)
            )
        } else if (state.javaClass == SetOriginState::class.java ||
            state.javaClass == EditOriginAddressState::class.java ||
            state.javaClass == RequestingOriginAddressPlaceDetailsState::class.java
        ) {
            stateMachine.buildState(
                State.builder(SetOriginMapMovingState::class.java).setReuseLastState(false).setPayload(payload)
            )
        } else if (state.javaClass == SetDestinationState::class.java ||
            state.javaClass == EditDestinationAddressState::class.java ||
            state.javaClass == RequestingDestinationAddressPlaceDetailsState::class.java
        ) {
            stateMachine.buildState(
                State.builder(SetDestinationMapMovingState::class.java).setReuseLastState(false).setPayload(payload)
            )
        } else if (state.javaClass == SetOnMapDestinationState::class.java ||
            state.javaClass == SetOnMapDestinationAfterOriginSetState::class.java
        ) {
            stateMachine.buildState(
                State.builder(SetOnMapDestinationMapMovingState::class.java).setReuseLastState(false)
                    .setPayload(payload)
            )
        } else if (state.javaClass == SetOnMapOriginState::class.java ||
            state.javaClass == SetOnMapOriginAfterDestinationSetState::class.java
        ) {
            stateMachine.buildState(
                State.builder(SetOnMapOriginMapMovingState::class.java).setReuseLastState(false)
                    .setPayload(payload)
            )
        } else {
            // Any other state, such as one that is already moving, leaves the machine where it is.
            stateMachine.state
        }
    }

    // Marks the favorites for refresh and rebuilds the predefined suggestions of the list on
    // screen. The SetOriginState branch keeps its edit payload so that typed text survives; the
    // other states use the unwrapped payload.
    override fun handleAddedFavoriteFinished(state: State<*>, event: AddedFavoriteFinishedEvent): State<*> {
        val payload: IdleStatePayload = state.idleStatePayloadWithoutEdits

        payload.setShouldRefreshFavorites(true)
        val corePayload = corePayloadOf(state)

        val predefinedSuggestions: List<SerializableSuggestion> = buildPredefinedSuggestions(true, corePayload)

        return if (state is SetDestinationState) {
            payload.setDestinationAddressesSuggestions(predefinedSuggestions)
            buildState(state.javaClass, payload)
        } else if (state is SetOriginState && (state as IdleState<*>).payload is EditIdleAddressStatePayload) {
            val editIdleAddressStatePayload = (state.payload as EditIdleAddressStatePayload)
            editIdleAddressStatePayload.setOriginAddressesSuggestions(buildPredefinedSuggestions(false,
                corePayloadOf(state)))
            buildState(state.javaClass, editIdleAddressStatePayload)
        } else {
            buildState(state.javaClass, payload)
        }
    }

    override fun handleClickAddOriginSuggestionToFavorite(
        state: State<*>,
        event: ClickAddOriginSuggestionToFavoriteEvent,
    ): State<*> {
        // getEditIdleAddressPayload is used here instead of idleStatePayloadWithoutEdits, because the
        // suggestion to add is stored through the edit payload's setter.
        val editIdleAddressStatePayload = getEditIdleAddressPayload(state)

        val addToFavoriteSuggestion = event.payload

        return stateMachine.buildState(
            State.builder(RequestingAddOriginSuggestionToFavoriteAddressPlaceDetailsState::class.java)
                .setPayload(editIdleAddressStatePayload.setAddToFavoriteSuggestion(addToFavoriteSuggestion))
                .setReuseLastState(false)
        )
    }

    // The current state is saved under the WAV key before the dialog opens, so that confirming,
    // canceling, a response or an error can all return to it.
    override fun handleClickToolbarWavButton(state: State<*>, event: ClickToolbarWavButtonEvent): State<*> {
        val idleStatePayload: IdleStatePayload = state.idleStatePayloadWithoutEdits
        stateMachine.savePreviousState("via.rider.statemachine.eventhandlers.IdleEventHandler.WAV_TOGGLE_SAVED_STATE_KEY", state)
        return buildState(WavToggleConfirmationDialogState::class.java, idleStatePayload)
    }

    // Asserts that the favorite description and the destination list both exist, flags the
    // matching row as added, then shows destination editing with the updated list.
    override fun handleAddDestinationToFavoriteAddressPlaceDetailsResponse(
        state: State<*>,
        event: AddDestinationToFavoriteAddressPlaceDetailsResponseEvent,
    ): State<*> {
        val payload = getEditIdleAddressPayload(state)

        val desc = event.payload.serializableFavorite.desc!!
        val destinationAddressesSuggestions = payload.destinationAddressesSuggestions!!
        markSuggestionAddedToFavorite(desc, destinationAddressesSuggestions)

        return stateMachine.buildState(State.builder(EditDestinationAddressState::class.java).setPayload(payload))
    }

    override fun handleSwapOriginAndDestinationFinished(
        state: State<*>,
        event: SwapOriginAndDestinationFinishedEvent,
    ): State<*> {
        // After a swap, edit the address opposite to the one that was being edited before
        val stateClass =
            if (stateMachine.getPreviousState() is EditOriginAddressState) {
                EditDestinationAddressState::class.java
            } else {
                EditOriginAddressState::class.java
            }
        val payload =
            getEditIdleAddressPayload(state)

        return stateMachine.buildState(
            State
                .builder(stateClass)
                .setPayload(payload),
        )
    }

    // Dismissing the timeslots error goes back to the state shown before the dialog.
    override fun handleClickHomeTimeslotsErrorDialogOk(
        state: State<*>,
        event: ClickHomeTimeslotsErrorDialogOkEvent,
    ): State<*> {
        return stateMachine.getPreviousState()
    }


    // Stores the new camera center, zoom and fallback-area zone on the payload, then lets the
    // state that started the move decide what the center means: the origin, the destination, a
    // manual selection point, or nothing. Branch order matters because several states share
    // supertypes. For example, SetDestinationMapMovingState is first tested together with its
    // previous state, before the generic destination branch.
    override fun handleMapMoveFinished(state: State<*>, event: MapMoveFinishedEvent): State<*> {
        val cameraPosition = event.payload as CameraPosition
        val viaLatLng = ViaLatLng(cameraPosition.target.latitude, cameraPosition.target.longitude)
        val payload = getIdleStatePayload(state)
        payload.currentMapLocation = viaLatLng
        payload.isInZone = GeoUtils.isInFallbackServiceArea(viaLatLng.googleStyleLatLng)
        payload.cameraZoomLevel = cameraPosition.zoom

        return when {
            // In the set-on-map screens the center directly becomes the pin being placed, and the
            // screen stays the same.
            state.javaClass == SetOnMapOriginState::class.java -> {
                payload.originLatLng = viaLatLng
                timeslotsUseCase.onOriginSelected(viaLatLng)
                stateMachine.buildState(State.builder(SetOnMapOriginState::class.java).setPayload(payload))!!
            }

            state.javaClass == SetOnMapDestinationState::class.java -> {
                payload.destinationLatLng = viaLatLng
                stateMachine.buildState(State.builder(SetOnMapDestinationState::class.java).setPayload(payload))!!
            }

            // After moving to a suggestion, isDoFirst picks which set screen follows.
            state.javaClass == SetOriginMovingToSuggestionLocationState::class.java -> {
                val stateToSet =
                    if (repositoriesContainer.settingsManager.isDoFirst()) {
                        SetDestinationState::class.java
                    } else {
                        SetOriginState::class.java
                    }

                stateMachine.buildState(State.builder(stateToSet).setPayload(payload))!!
            }

            state.javaClass == SetDestinationMovingToSuggestionLocationState::class.java ||
                    state.javaClass == SetOnMapDestinationMovingToSuggestionLocationState::class.java -> {
                // The zone is recomputed for the destination point, not the camera center. A
                // destination outside the fallback area opens destination editing with the
                // out-of-zone dialog.
                payload.isInZone = GeoUtils.isInFallbackServiceArea(payload.destinationLatLng.googleStyleLatLng)

                if (payload.isInZone) {
                    payload.isReadyForProposal = true
                    stateMachine.buildState(
                        State.builder(
                            SetDestinationState::class.java
                        ).setPayload(payload)
                    )!!
                } else {
                    // Building the origin marker reads originLatLng directly, so an origin must
                    // already be set when this branch runs.
                    buildEditDestinationAddressState(
                        payload,
                        LatLng(payload.originLatLng.lat, payload.originLatLng.lng),
                        true // showErrorDialog
                    )
                }
            }

            state is SetDestinationMovingToOriginCurrentLocationState -> {
                payload.originLatLng = viaLatLng
                timeslotsUseCase.onOriginSelected(viaLatLng)
                stateMachine.buildState(State.builder(SetDestinationState::class.java).setPayload(payload))!!
            }

            // Origin manual selections are resolved through resolveOriginSelection. Destination
            // ones are replayed as a ClickSetDestinationEvent carrying the camera center, which
            // looks up the polygon again.
            state is MapMovingToManualSelectionStateInterface -> {
                val clickedManuallySelectedOriginLatLng =
                    (event.payload as CameraPosition).target
                if (state is SetOnMapOriginMovingToManualSelectionState || state is SetOnMapDestinationMovingToOriginManualSelectionState) {
                    payload.originLatLng = viaLatLng
                    timeslotsUseCase.onOriginSelected(viaLatLng)
                    resolveOriginSelection(state, payload, clickedManuallySelectedOriginLatLng)
                } else {
                    val clickSetDestinationEvent = Event.Builder(ClickSetDestinationEvent::class.java)
                        .setPayload(viaLatLng)
                        .build() as ClickSetDestinationEvent

                    handleClickSetDestination(state, clickSetDestinationEvent)
                }
            }

            // The center becomes the origin. The set-on-map current-location variant returns to
            // the origin map picker, and everything else goes to SetOriginState.
            ObjectUtils.isInstanceOfAny(
                state,
                SetOriginMapMovingState::class.java,
                SetOriginMovingToCurrentLocationState::class.java,
                MovingToPreviousOriginLocationState::class.java
            ) -> {
                updateOriginFromCamera(viaLatLng, payload)
                when (state) {
                    is SetOnMapOriginMovingToCurrentLocationState -> {
                        stateMachine.buildState(
                            State.builder(SetOnMapOriginState::class.java).setPayload(payload)
                        )!!
                    }

                    else -> {
                        stateMachine.buildState(
                            State.builder(SetOriginState::class.java).setPayload(payload)
                        )!!
                    }
                }
            }

            // Tested before the generic destination branch below, which otherwise also matches
            // SetDestinationMapMovingState. The previous state decides which of the two applies.
            state is SetDestinationMapMovingState
                    && (stateMachine.isPreviousStateClassEquals(SetDestinationState::class.java)
                    || stateMachine.isPreviousStateClassEquals(SetDestinationMapMovingState::class.java)) -> {
                updateOriginFromCamera(viaLatLng, payload)
                stateMachine.buildState(State.builder(SetDestinationState::class.java).setPayload(payload))!!
            }

            ObjectUtils.isInstanceOfAny(
                state,
                SetDestinationMovingToCurrentLocationState::class.java,
                SetDestinationMapMovingState::class.java,
                SetDestinationMovingToDropoffSuggestionLocationState::class.java
            ) -> {
                // The center becomes the destination through updateDestinationFromCamera. The
                // set-on-map current-location variant returns to the destination map picker.
                updateDestinationFromCamera(viaLatLng, payload)
                when (state) {
                    is SetOnMapDestinationMovingToCurrentLocationState -> {
                        stateMachine.buildState(
                            State.builder(SetOnMapDestinationState::class.java).setPayload(payload)
                        )!!
                    }

                    else -> {
                        stateMachine.buildState(
                            State.builder(SetDestinationState::class.java).setPayload(payload)
                        )!!
                    }
                }
            }

            state is MapMovingToSelectedOriginAddressSuggestionState -> {
                stateMachine.buildState(
                    State.builder(SetOnMapOriginState::class.java).setPayload(payload)
                )!!
            }

            state is SetOnMapOriginMapMovingState -> {
                updateOriginFromCamera(viaLatLng, payload)
                stateMachine.buildState(State.builder(SetOnMapOriginState::class.java).setPayload(payload))!!
            }

            state is MapMovingToSelectedDestinationAddressSuggestionState -> {
                stateMachine.buildState(
                    State.builder(SetOnMapDestinationState::class.java).setPayload(payload)
                )!!
            }

            // Once the move after a proposal finishes, the origin set screen is rebuilt as a new
            // instance rather than a reused one.
            state is SetOriginAfterProposalState -> {
                stateMachine.buildState(
                    State.builder(SetOriginState::class.java).setPayload(payload)
                        .setReuseLastState(false)
                )!!
            }

            // Destination editing after a proposal gets predefined suggestions and an edit payload
            // wrapper, because the edit screen needs the edit fields.
            state is SetDestinationAfterProposalState -> {
                payload.destinationAddressesSuggestions =
                    buildPredefinedSuggestions(true, corePayloadOf(state))
                stateMachine.buildState(
                    State.builder(EditDestinationAddressState::class.java)
                        .setPayload(EditIdleAddressStatePayload(payload))
                        .setReuseLastState(false)
                )!!
            }

            state is SetOnMapDestinationMovingToFavoriteMarkerState -> {
                stateMachine.buildState(
                    State.builder(SetOnMapDestinationState::class.java).setPayload(payload)
                )!!
            }

            state is SetOnMapDestinationMapMovingState -> {
                updateDestinationFromCamera(viaLatLng, payload)
                stateMachine.buildState(
                    State.builder(SetOnMapDestinationState::class.java).setPayload(payload)
                )!!
            }

            // A move to the last known location ends on whichever address isDoFirst says comes
            // first.
            state is SetOriginLastKnownLocationState -> {
                val stateToSet =
                    if (!repositoriesContainer.settingsManager.isDoFirst()) {
                        SetOriginState::class.java
                    } else {
                        SetDestinationState::class.java
                    }

                stateMachine.buildState(
                    State.builder(stateToSet).setPayload(payload).setReuseLastState(false)
                )!!
            }

            else -> {
                // Do nothing
                state
            }
        }
    }


	// Saves the current state under its own key, which handleClickRefreshEmailVerificationFinished
	// pops, then shows the verification variant of the current set screen.
	override fun handleClickRefreshEmailVerification(
			state: State<*>,
			event: ClickRefreshEmailVerificationEvent
		): State<*> {
		stateMachine.savePreviousState(
			"via.rider.statemachine.eventhandlers.IdleEventHandler.CLICK_REFRESH_MAIL_STATE_KEY",
			state
		)

		// The set-on-map subclasses are matched before their parents, so the order of these
		// branches decides the variant.
		val stateClass = when (state) {
			is SetOnMapOriginState -> RefreshEmailVerificationSetOnMapOriginState::class.java
			is SetOnMapDestinationState -> RefreshEmailVerificationSetOnMapDestinationState::class.java
			is SetOriginState -> RefreshEmailVerificationSetOriginState::class.java
			else -> RefreshEmailVerificationSetDestinationState::class.java
		}

		return stateMachine.buildState(State.builder(stateClass).setPayload(state.payload))
	}

	// Uses the same return rule as a successful response: the saved state if there is one,
	// otherwise the confirmation dialog again.
	override fun handleWavToggleUpdateError(
			state: State<*>,
			event: WavToggleUpdateErrorEvent
		): State<*> {
		val savedState = stateMachine.popSavedPreviousStateByKey(
			"via.rider.statemachine.eventhandlers.IdleEventHandler.WAV_TOGGLE_SAVED_STATE_KEY"
		)

		return if (savedState != null) {
			buildState(savedState.javaClass, savedState.payload)
		} else {
			buildState(WavToggleConfirmationDialogState::class.java, getIdleStatePayload(state))
		}
	}

	// While place details are pending for a destination suggestion, the suggestion's name is shown
	// as the destination, and the rider is sent to fill in the origin when none exists, or back to
	// destination editing otherwise. Other states ignore the event.
	override fun handleDestinationAddressPlaceDetailsRequestSent(
		state: State<*>,
		event: DestinationAddressPlaceDetailsRequestSentEvent
	): State<*> {
		val payload = getIdleStatePayload(state)
		// The cast assumes this requesting state always holds an edit payload with a selected
		// destination suggestion.
		return if (state is RequestingDestinationAddressPlaceDetailsState) {
			val statePayload = state.statePayload as EditIdleAddressStatePayload
			val name = statePayload.selectedDestinationSuggestion.serializableFavorite.name
			payload.corePayload.destinationAddress = AddressEntity(name)
			if (payload.corePayload.originAddress == null) {
				buildState(EditOriginAddressState::class.java, payload)
			} else {
				buildState(EditDestinationAddressState::class.java, payload)
			}
		} else { // remain on the same state
			state
		}
	}

    /**
     * Applies the place details of a chosen favorite as origin or destination, then moves to manual
     * selection when a service polygon covers it, or to the next set or edit state otherwise.
     */
    override fun handleAddressPlaceDetailsResponse(state: State<*>, event: AddressPlaceDetailsResponseEvent): State<*> {
        val isEdit = state is EditIdleAddressStateInterface
        val payload: IdleStatePayload = if (isEdit) getEditIdleAddressPayload(state) else getIdleStatePayload(state)
        // Any state that is not a SetOriginState treats the details as belonging to the
        // destination.
        val isOrigin = state is SetOriginState
        // Null details rebuild the set screen through the true flag without touching the payload.
        return if (event.payload == null) {
            if (isOrigin) {
                buildState(SetOriginState::class.java, true)
            } else {
                buildState(SetDestinationState::class.java, true)
            }
        } else {
            val serializableFavorite = event.payload.serializableFavorite
            val favoritePosition = LatLng(serializableFavorite.latitude, serializableFavorite.longitude)

            if (isOrigin) {
                payload.originLatLng = LocationConversions.toViaLatLng(favoritePosition)
            } else {
                payload.destinationLatLng = LocationConversions.toViaLatLng(favoritePosition)
            }


            // Check if your updated location is legal as pickup/destination.
            val originLatLng = payload.originLatLng
            val destinationLatLng = payload.destinationLatLng
            // With a destination known, the whole route is checked and originLatLng is asserted.
            // With only the new point, a destination is tested against the active area and an
            // origin against the fallback area.
            val isPermitted = if (destinationLatLng != null) {
                isTripPermitted(originLatLng!!, destinationLatLng)
            } else {
                isLatLngPermitted(
                    favoritePosition.latitude, favoritePosition.longitude,
                    removePolygonBlocker = !isOrigin
                )
            }
            payload.isInZone = isPermitted

            if (isPermitted) {
                val favoriteLatLng = serializableFavorite.latLng
                val googleMapLatLng = GeoUtils.viaToLatLng(favoriteLatLng)
                // A polygon at the point means the rider still has to pick a precise spot, so the
                // map closes the keyboard, centers on the favorite and enters manual selection.
                val polygon = serviceAreaUseCase.invoke(googleMapLatLng)
                // Only if service area was found
                if (polygon != null) {
                    payload.corePayload.isKeyboardOpen = false
                    payload.currentMapLocation = favoriteLatLng
                    payload.cameraZoomLevel = 17F
                    return if (isOrigin) {
                        // Moving to manual selection
                        payload.originSelectedPolygon = polygon
                        payload.removeMarker(MarkerType.ORIGIN_MARKER)
                        getStateMachine().buildState(
                            State.builder(SetOnMapOriginMovingToManualSelectionState::class.java)
                                .setPayload(payload)
                                .setReuseLastState(false)
                        )
                    } else {
                        payload.destinationManuallySelectedPolygon = polygon
                        payload.removeMarker(MarkerType.DESTINATION_MARKER)
                        // The origin marker is redrawn so it stays visible while the destination
                        // spot is picked.
                        if (payload.originLatLng != null) {
                            val origin = GeoUtils.viaToLatLng(payload.originLatLng)
                            if (origin != null) {
                                payload.setMarker(MarkerType.ORIGIN_MARKER, origin)
                            }
                        }
                        getStateMachine().buildState(
                            State.builder(SetOnMapDestinationMovingToManualSelectionState::class.java)
                                .setPayload(payload)
                                .setReuseLastState(false)
                        )
                    }
                }

                // Clearing click manual selection saved state
                getStateMachine().removeSavedPreviousStateByKey("via.rider.statemachine.eventhandlers.IdleEventHandler.CLICK_MANUAL_SELECTION_SAVED_STATE_KEY")
                // The other end of the trip decides whether the selection is complete. When it
                // exists and is permitted, the set screen is shown ready for proposal; otherwise
                // the rider goes on to edit that other end.
                val actualLatLng = if (isOrigin) {
                    payload.destinationLatLng
                } else {
                    payload.originLatLng
                }

                // The other end is tested with the flag of the changed end. A destination checked
                // after an origin change uses the fallback area, and an origin checked after a
                // destination change uses the active area.
                if (actualLatLng != null && isLatLngPermitted(actualLatLng.lat, actualLatLng.lng, removePolygonBlocker = !isOrigin)) {
                    payload.corePayload.isKeyboardOpen = false
                    payload.isReadyForProposal = true
                    return if (isOrigin) {
                        payload.corePayload.setIsOriginManuallySelected(false)
                        payload.corePayload.originAddress?.fullAddress = serializableFavorite.name
                        timeslotsUseCase.onOriginSelected(favoriteLatLng)
                        getStateMachine().buildState(State.builder(SetOriginState::class.java).setPayload(payload))
                    } else {
                        payload.corePayload.destinationAddress?.fullAddress = serializableFavorite.name
                        // withDestinationSelection reads the state's payload again, sets the
                        // favorite point and clears the manual flag.
                        getStateMachine().buildState(State.builder(SetDestinationState::class.java).setPayload(withDestinationSelection(state, null, favoriteLatLng)))
                    }
                } else {
                    // Moving to edit address state and populate
                    val builder = if (isOrigin) {
                        State.builder(EditDestinationAddressState::class.java)
                    } else {
                        State.builder(EditOriginAddressState::class.java)
                    }
                    return getStateMachine().buildState(
                        builder
                            .setPayload(
                                getEditIdleAddressPayload(state).apply {
                                    // The zone is recomputed for the favorite against the fallback
                                    // area. Both branches also replace the destination suggestions
                                    // with the predefined set.
                                    isInZone = favoriteLatLng != null && isLatLngPermitted(favoriteLatLng.lat, favoriteLatLng.lng)
                                    if (isOrigin) {
                                        timeslotsUseCase.onOriginSelected(favoriteLatLng)
                                        this.originLatLng = favoriteLatLng
                                        originAddress?.fullAddress =
                                            serializableFavorite.name
                                    } else {
                                        this.destinationLatLng = favoriteLatLng
                                        destinationAddress?.fullAddress =
                                            serializableFavorite.name
                                    }
                                    this.destinationAddressesSuggestions = buildPredefinedSuggestions(true, corePayloadOf(state))
                                }
                            )
                    )
                }
            } else {
                // Out of zone: the dialog goes on the payload and the rider stays in editing for
                // the same end, so they can pick again.
                payload.alertDialogPayload = buildOutOfZoneErrorDialog()
                return if (isOrigin) {
                    getStateMachine().buildState(State.builder(EditOriginAddressState::class.java).setPayload(payload))
                } else {
                    getStateMachine().buildState(State.builder(EditDestinationAddressState::class.java).setPayload(payload))
                }
            }
        }
    }

    // Applies the clicked POI or favorite once the camera animation ends. For a POI, its title
    // becomes the address, and the public transport drawer setting picks the timetable or plain
    // marker state, each with an on-map variant. For a favorite, its point and address become the
    // origin or destination, and the next state depends on which move was running. Combinations
    // with no match return the current state.
    override fun handleClickMapMarkerAnimationFinished(
        state: State<*>,
        event: ClickMapMarkerAnimationFinishedEvent
    ): State<*> {
        var currentState: State<*> = state
        val idleStatePayload = state.getIdleStatePayload()

        when (event.payload.markerType) {
            MapMarkerType.POI -> {
                event.payload.poi?.let { poiEntity ->
                    val modifiedLocation = ViaLatLng(poiEntity.getLatLng())
                    when {
                        // An origin chosen by POI while the destination screen is showing. The map
                        // centers on the POI, and the address and POI entity are stored as the
                        // origin.
                        currentState is SetDestinationMovingToOriginPoiMarkerState -> {
                            idleStatePayload.originPoiEntity = poiEntity
                            idleStatePayload.originAddress = AddressEntity(poiEntity.title)
                            idleStatePayload.currentMapLocation = modifiedLocation

                            RequestedPickupDropoffEvent.getFromAnalyticsContext()
                                .setPickupSelectionOption("map", "poi")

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

                        // For a destination POI, the timetable drawer opens when it is shown for
                        // this POI or when its timetable is read-only.
                        currentState is SetDestinationState -> {
                            idleStatePayload.currentMapLocation = modifiedLocation
                            idleStatePayload.destinationAddress = AddressEntity(poiEntity.title)
                            RequestedPickupDropoffEvent.getFromAnalyticsContext().apply {
                                setDropoffSelectionOption("map", "poi")
                                pushToAnalyticsContext()
                            }
                            // Both branches store the event's POI as the destination POI and
                            // differ only in the state class.
                            if (PoiDrawerUtils.isPublicTransportDrawerShown(poiEntity) || PoiDrawerUtils.isTimetableReadOnly(poiEntity)) {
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

                        // An origin POI picked from the origin screen. Only the plain marker path
                        // recenters the map on the POI.
                        currentState is SetOriginState -> {
                            RequestedPickupDropoffEvent.getFromAnalyticsContext().apply {
                                setPickupSelectionOption("map", "poi")
                                pushToAnalyticsContext()
                            }
                            idleStatePayload.originAddress = AddressEntity(poiEntity.title)

                            currentState = when {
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

            MapMarkerType.FAVORITE -> {
                when (currentState) {
                    is SetOriginMovingToFavoriteMarkerState -> {
                        // The favorite is asserted here, since this move state is entered only for
                        // a favorite marker.
                        val favorite = event.payload.favorite!!
                        val location = favorite.latLng

                        timeslotsUseCase.onOriginSelected(location)
                        idleStatePayload.originLatLng = location
                        idleStatePayload.originAddress = toAddressEntity(favorite)
                        trackFavoriteSelectedFromMap(favorite, currentState)

                        // A favorite origin follows the same manual selection and next-step logic
                        // as any other confirmed origin.
                        val resultState = resolveOriginSelection(currentState, idleStatePayload, originLoc = location.googleStyleLatLng)
                        currentState = resultState
                    }

                    is SetOnMapDestinationMovingToFavoriteMarkerState -> {
                        val favorite = event.payload.favorite!!
                        val location = favorite.latLng
                        val latLng = location.googleStyleLatLng
                        trackFavoriteSelectedFromMap(favorite, currentState)
                        idleStatePayload.destinationLatLng = location
                        idleStatePayload.destinationAddress = toAddressEntity(favorite)

                        // A destination inside a service area is set right away
                        val polygon = serviceAreaUseCase(latLng)
                        // A covering polygon routes through handleClickSetDestination, which looks
                        // up the polygon again, saves the state unless the map is moving, and
                        // enters manual selection.
                        if (polygon != null) {
                            val clickSetDestinationEvent: ClickSetDestinationEvent = Event.Builder(ClickSetDestinationEvent::class.java)
                                .setPayload(location)
                                .build() as ClickSetDestinationEvent
                            currentState = handleClickSetDestination(currentState, clickSetDestinationEvent)

                        } else {
                            val stateData = withDestinationSelection(currentState, null, location)
                            // Without a polygon, the destination is set when an origin with an
                            // address exists and the route is permitted; otherwise the rider goes
                            // on to fill in the origin.
                            val nextState = if (idleStatePayload.originLatLng != null
                                && idleStatePayload.originAddress != null
                                && isTripPermitted(idleStatePayload.originLatLng, idleStatePayload.destinationLatLng)
                            ) {
                                stateMachine.buildState(
                                    State.builder(SetDestinationState::class.java)
                                    .setPayload(stateData))
                            } else {
                                stateMachine.buildState(
                                    State.builder(EditOriginAddressState::class.java)
                                            .setPayload(EditIdleAddressStatePayload(stateData))
                                )
                            }
                            currentState = nextState
                        }
                    }

                    is SetDestinationMovingToOriginFavoriteMarkerState -> {
                        // The favorite becomes the origin while the destination screen stays. A
                        // missing favorite still rebuilds SetDestinationState.
                        event.payload.favorite?.let { favorite ->
                            trackFavoriteSelectedFromMap(favorite, currentState)
                            val location = favorite.latLng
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
                        // On the origin screen the favorite becomes the origin and notifies
                        // timeslots, and SetOriginState is rebuilt.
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
                        // On the destination screen the favorite becomes the destination, and the
                        // rider then edits the origin.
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
        return currentState
    }

    // Clears the typed text, address and point, restores the predefined origin suggestions, and
    // resets paging so the next POI page starts from the first one.
    override fun handleClickClearOriginAddressInput(state: State<*>, event: ClickClearOriginAddressInputEvent): State<*> {
        val payload = getEditIdleAddressPayload(state)

        payload.originAddressInputText = ""
        payload.originAddress = null
        payload.originLatLng = null
        payload.originAddressesSuggestions = buildPredefinedSuggestions(false, corePayloadOf(state))
        // Resetting the page index keeps handleNewPoiPage from appending pages that belong to the
        // cleared search.
        payload.poiPageIndex = 0

        return stateMachine.buildState(
            State.builder(EditOriginAddressState::class.java)
                .setPayload(payload)
                .setReuseLastState(false)
        )
    }

    // Once the permitted areas have been updated for the chosen origin, the rider moves on to
    // destination editing with the keyboard open and predefined suggestions.
    override fun handleUpdatedPermittedAreasAfterSelectedOriginAddressSuggestion(
        state: State<*>,
        event: UpdatedPermittedAreasAfterSelectedOriginAddressSuggestionEvent
    ): State<*> {
        var payload: IdleStatePayload = getEditIdleAddressPayload(state)
        payload.corePayload.isKeyboardOpen = true
        payload.destinationAddressesSuggestions =
            buildPredefinedSuggestions(true, corePayloadOf(state))
        return stateMachine.buildState(
            State.builder(EditDestinationAddressState::class.java)
                .setPayload(payload)
        )
    }

    // Sets the geocoded destination address and marks the trip ready only when an origin exists
    // inside the active area. A destination picked on the map then goes to SetDestinationState
    // when ready and to origin editing otherwise. Other states are rebuilt with the new address.
    override fun handleDestinationGeocodeAddressResponse(
        state: State<*>,
        event: DestinationGeocodeAddressResponseEvent
    ): State<*> {
        var payload: IdleStatePayload = getIdleStatePayloadWithoutEdits(state)
        payload.destinationAddress = event.payload.value
        val origin = payload.originLatLng
        val isReadyForProposal =
            origin != null && isLatLngPermitted(origin.lat, origin.lng, true)
        payload.isReadyForProposal = isReadyForProposal
        // Only SetOnMapDestinationSelectedState changes class; every other state keeps its own
        // class.
        var stateClass: Class<out State<*>> = state.javaClass
        if (state is SetOnMapDestinationSelectedState) {
            if (isReadyForProposal) {
                stateClass = SetDestinationState::class.java
            } else {
                payload = EditIdleAddressStatePayload(payload)
                stateClass = EditOriginAddressState::class.java
            }
        }

        return stateMachine.buildState(
            State.builder(stateClass)
                .setPayload(payload)
                .setReuseLastState(false)
        )
    }

    // Starts origin manual selection at the current origin before a proposal: it resolves the
    // polygon, hides the origin marker, centers the map there and clears readiness. The origin
    // must be set, since its Maps LatLng is read directly.
    override fun handleShowOriginManualSelectionBeforeProposal(
        state: State<*>,
        event: ShowOriginManualSelectionBeforeProposalEvent
    ): State<*> {
        val payload = getIdleStatePayloadWithoutEdits(state)
        payload.originSelectedPolygon =
            serviceAreaUseCase.invoke(payload.originLatLng.googleStyleLatLng)
        payload.removeMarker(MarkerType.ORIGIN_MARKER)
        payload.isReadyForProposal = false
        payload.currentMapLocation = payload.originLatLng
        // The return target is saved only from a settled screen, so the close and inactive-dialog
        // handlers can return to it.
        if (state !is MapMovingStateInterface) {
            stateMachine.savePreviousState(CLICK_MANUAL_SELECTION_SAVED_STATE_KEY, state)
        }
        return stateMachine.buildState(
            State.builder(getManualSelectionOriginStateClass()).setPayload(payload)
        )
    }

    // Enters the map picker for the address being set. From the origin screen the origin marker is
    // hidden and the destination marker is drawn if a destination exists; from anywhere else the
    // same is done for the destination. The variants ending in SetState are used when the other
    // end already has a point.
    override fun handleClickSetOnMap(state: State<*>, event: ClickSetOnMapEvent): State<*> {

        var stateClass: Class<out State<*>>
        val payload = getIdleStatePayloadWithoutEdits(state)
        payload.corePayload.isKeyboardOpen = false

        if (state is SetOriginState) {
            payload.removeMarker(MarkerType.ORIGIN_MARKER)
            if (payload.destinationLatLng != null) {
                payload.setMarker(
                    MarkerType.DESTINATION_MARKER,
                    GeoUtils.viaToLatLng(payload.destinationLatLng)!!
                )
                stateClass = SetOnMapOriginAfterDestinationSetState::class.java
            } else {
                stateClass = SetOnMapOriginState::class.java
            }
            // The zone is recomputed only when entering the origin picker, using the current map
            // location.
            if (payload.currentMapLocation != null) {
                payload.isInZone = isLatLngPermitted(
                    payload.currentMapLocation!!.lat,
                    payload.currentMapLocation!!.lng
                )
            }
        } else {
            payload.removeMarker(MarkerType.DESTINATION_MARKER)
            if (payload.originLatLng != null) {
                payload.setMarker(
                    MarkerType.ORIGIN_MARKER,
                    GeoUtils.viaToLatLng(payload.originLatLng)!!
                )
                stateClass = SetOnMapDestinationAfterOriginSetState::class.java
            } else {
                stateClass = SetOnMapDestinationState::class.java
            }
        }
        return stateMachine.buildState(
            State.builder(stateClass)
                .setPayload(payload)
                .setReuseLastState(false)
        )
    }


    // Only edit states with an edit payload accept a new page; anything else throws. The page is
    // inserted right after the last POI row, or at the top when there is none, because indexOfLast
    // gives -1. The page counter then advances and the keyboard closes.
    override fun handleNewPoiPage(state: State<*>, event: NewPoiPageEvent): State<*> {
        val payload: EditIdleAddressStatePayload? =
            if (state.payload is EditIdleAddressStatePayload) state.payload as EditIdleAddressStatePayload? else null
        if (payload == null)
            throw IllegalStatePayloadException(state.javaClass, state.payload, "Payload doesn't match what we need")

        val poisSuggestions: Collection<SerializableSuggestion> = toPoiSuggestions(event.payload!!)
        if (state is EditOriginAddressState) {
            val listSuggestions = payload.getOriginAddressesSuggestions().toMutableList()
            // the new page goes right after the last POI suggestion already in the list
            val indexOfLastItem =
                listSuggestions.indexOfLast { it.suggestionType == SuggestionType.SUGGESTION_TYPE_POI_ELEMENT }
            // For example, rows favorite, POI, POI, address with a page of two POIs are inserted
            // at index 3, before the address row.
            listSuggestions.addAll(indexOfLastItem + 1, poisSuggestions)
            payload.setOriginAddressesSuggestions(listSuggestions)
            payload.poiPageIndex++
            payload.setKeyboardOpen(false)
            return stateMachine.buildState(
                State.builder(state.javaClass)
                    .setPayload(payload)
            )
        } else if (state is EditDestinationAddressState) {
            val listSuggestions = payload.getDestinationAddressesSuggestions().toMutableList()
            val indexOfLastItem =
                listSuggestions.indexOfLast { it.suggestionType == SuggestionType.SUGGESTION_TYPE_POI_ELEMENT }
            listSuggestions.addAll(indexOfLastItem + 1, poisSuggestions)
            payload.setDestinationAddressesSuggestions(listSuggestions)
            payload.poiPageIndex++
            payload.setKeyboardOpen(false)
            return stateMachine.buildState(
                State.builder(state.javaClass)
                    .setPayload(payload)
            )
        }

        throw IllegalEventInStateException(
            state,
            event,
            "Not handling this event for this state"
        )

    }

    // Both branches build the full search list with the origin as the distance point.
    // SetDestinationState is matched exactly and keeps its plain payload, while edit and other
    // states also record the search's address type.
    override fun handleDestinationAddressSuggestionsResponse(
        state: State<*>,
        event: DestinationAddressSuggestionsResponseEvent
    ): State<*> {

        val responseEventPayload = event.payload
        val suggestionsList: List<SerializableSuggestion>
        // The 300 held by selectedTimeStampMinute is passed as the filter distance in meters.
        val selectedTimeStampMinute = 300
        return if (state.javaClass == SetDestinationState::class.java) {
            // SetDestinationState carries the idle payload type, so it is read through
            // getIdleStatePayloadWithoutEdits rather than the edit-address accessor used below.
            val payload = getIdleStatePayloadWithoutEdits(state)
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

            // Any non-edit state keeps its own class, so results arriving after the rider has left
            // editing do not pull them back.
            val stateClass = if (state is EditDestinationAddressState) EditDestinationAddressState::class.java else state.javaClass
            suggestionsList = getSearchSuggestions(state, responseEventPayload.searchTerm, responseEventPayload.addresses, responseEventPayload.pois,
                payload.originLatLng, selectedTimeStampMinute, pageNum, pageTotal)
            payload.destinationAddressesSuggestions = suggestionsList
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
        return buildEditOriginAddressState(state)
    }

    // Origin search results are never distance filtered, since the point and distance are both
    // null, and the search's address type is kept on the payload.
    override fun handleOriginAddressSuggestionsResponse(state: State<*>, event: OriginAddressSuggestionsResponseEvent): State<*> {
        val responseEventPayload = event.payload
        val pageNum = responseEventPayload.pageNum
        val pageTotal = responseEventPayload.pageTotal

        val payload = getEditIdleAddressPayload(state)

        // The edit payload is changed in place, so the typed text stays alongside the new
        // suggestions.
        val suggestionsList: List<SerializableSuggestion> = getSearchSuggestions(state, responseEventPayload.searchTerm, responseEventPayload.addresses, responseEventPayload.pois, null, null, pageNum, pageTotal)
        payload.originAddressesSuggestions = suggestionsList
        payload.searchAddressType = event.payload.addressType

        var stateClass: Class<out State<*>>
        stateClass = if (state is EditOriginAddressState) EditOriginAddressState::class.java else state.javaClass

        return stateMachine.buildState(
            State.builder(stateClass)
                .setPayload(payload)
                .setReuseLastState(false)
        )
    }

    // Fills the first payload once the map is ready. The map location becomes the origin when none
    // is set, passenger data is copied from the loading state, and in destination-first mode the
    // predefined destination suggestions are prepared. A pending deeplink is handled next;
    // otherwise the map starts moving for whichever address comes first. The analytics flow start
    // time is recorded here.
    override fun handleMapReady(
        state: State<*>,
        event: MapReadyEvent,
    ): State<*> {
        val statePayload =
            if (state is IdleState) state.statePayload as IdleStatePayload else IdleStatePayload(CorePayload())
        if (statePayload.originLatLng == null) {
            statePayload.originLatLng = event.payload
            // Initialize with origin LatLng
            timeslotsUseCase.onOriginSelected(event.payload)
        }
        // The passenger choices made while the map was loading are carried over, so they are not
        // reset when the map appears.
        if (state is MapLoadingState) {
            val mapLoadingPayload = state.payload
            statePayload.isPlusOneTypesLoadingInTheBackground = mapLoadingPayload.isPlusOneTypesLoadingInTheBackground
            statePayload.passengersCount = mapLoadingPayload.passengersCount
            statePayload.plusOneTypesItemsCount = mapLoadingPayload.plusOneTypesItemsCount
        }
        statePayload.currentMapLocation = event.payload
        // Predefined destination suggestions are only needed when the destination comes first.
        if (repositoriesContainer.settingsManager.isDoFirst()) {
            statePayload.destinationAddressesSuggestions =
                buildPredefinedSuggestions(true, corePayloadOf(state))
        }
        RequestedPickupDropoffEvent.getFromAnalyticsContext().apply {
            setFlowStartTs(System.currentTimeMillis())
            pushToAnalyticsContext()
        }
        return when {
            // The deeplink payload is asserted, and the freshly built idle payload is handed to
            // handleProposalDeeplink.
            state is MapLoadingWithDeeplinkState -> {
                handleProposalDeeplink(state.statePayload.proposalDeeplink!!, state, statePayload)
            }

            !repositoriesContainer.settingsManager.isDoFirst() -> stateMachine.buildState(
                State.builder(OriginMapReadyAndMovingState::class.java)
                    .setPayload(statePayload),
            )

            else -> stateMachine.buildState(
                State.builder(DestinationMapReadyAndMovingState::class.java)
                    .setPayload(statePayload),
            )
        }
    }

    // Returns the state saved before manual selection without removing it, and asserts that one
    // exists.
    override fun handleClickManualSelectionOriginListDialogClose(
        state: State<*>,
        event: ClickManualSelectionOriginListDialogCloseButtonEvent,
    ): State<*> {
        return stateMachine.getSavedPreviousStateByKey(
            "via.rider.statemachine.eventhandlers.IdleEventHandler.CLICK_MANUAL_SELECTION_SAVED_STATE_KEY",
        )!!
    }

    // Non-idle states count as in zone, so handleClickSearchDestinationAddressView sends them to
    // the destination view.
    fun isInZone(state: State<*>) = if (state is IdleState) {
        state.payload.isInZone
    } else {
        true
    }

    override fun handleClickExitAppDialogPositive(
        state: State<*>,
        event: ClickExitAppDialogPositiveEvent,
    ): State<*> {
        return stateMachine.buildState(
            State.builder(IdleExitAppState::class.java)
                .setPayload(getIdleStatePayload(state)),
        )
    }


    // Three outcomes. A suggestion without coordinates, meaning either value is exactly 0.0, first
    // requests place details. One inside a manual polygon moves the map there for manual
    // selection. Otherwise the point becomes the origin, POI favorites may open the timetable
    // drawer, and the trip goes to the set screen when a permitted destination exists, or to the
    // permitted-area update otherwise.
    override fun handleClickOriginSuggestion(
        state: State<*>,
        event: ClickOriginSuggestionEvent
    ): State<*> {
        val payload = getEditIdleAddressPayload(state)
        payload.selectedOriginSuggestion = event.payload
        val serializableFavorite = event.payload.serializableFavorite

        // A suggestion without coordinates needs its place details first
        return if (serializableFavorite.latitude == 0.0 || serializableFavorite.longitude == 0.0) {
            // Saved before the place details request. handleAddressPlaceDetailsResponse removes it
            // when the details are applied without manual selection.
            stateMachine.savePreviousState(CLICK_MANUAL_SELECTION_SAVED_STATE_KEY, state)
            payload.originAddress = AddressEntity(serializableFavorite.name)
            stateMachine.buildState(
                State.builder(RequestingOriginAddressPlaceDetailsState::class.java)
                    .setPayload(payload)
                    .setReuseLastState(false)
            )
        } else {

            val viaLatLng = serializableFavorite.latLng

            val googleLatLng = GeoUtils.viaToLatLng(viaLatLng)
            // The polygon is stored even when it is null, which clears any polygon left from an
            // earlier origin.
            val serviceArea = serviceAreaUseCase.invoke(googleLatLng)
            payload.originSelectedPolygon = serviceArea
            payload.cameraZoomLevel = 17f
            payload.corePayload.originAddress = AddressEntity(serializableFavorite.name)
            payload.corePayload.originAddress.favouriteName = serializableFavorite.name
            // The manual flag follows whether a polygon covers the point.
            payload.corePayload.setIsOriginManuallySelected(serviceArea != null)
            payload.isInZone = isLatLngPermitted(viaLatLng.lat, viaLatLng.lng)
            if (serviceArea != null) {
                payload.originAddress = AddressEntity(serviceArea.label, serviceArea.label,serviceArea.label)
                stateMachine.savePreviousState(CLICK_MANUAL_SELECTION_SAVED_STATE_KEY, state)
                payload.removeMarker(MarkerType.ORIGIN_MARKER)
                payload.currentMapLocation = viaLatLng
                return buildState(
                    State.builder(SetOnMapOriginMovingToManualSelectionState::class.java)
                        .setPayload(payload)
                )
            } else {
                payload.originLatLng = viaLatLng
                timeslotsUseCase.onOriginSelected(viaLatLng)
                payload.originAddress?.fullAddress = serializableFavorite.fullAddress
                // A POI favorite needs a Maps location to look up its entity; it shows the
                // favorite's name, or its description when the name is missing.
                if (SerializableFavorite.TYPE_POI == serializableFavorite.type && googleLatLng != null) {
                    payload.originAddress = AddressEntity(
                        ObjectUtils.resolveOrElse(
                            { getFavoriteName(serializableFavorite) },
                            serializableFavorite.desc
                        )
                    )
                    RequestedPickupDropoffEvent.getFromAnalyticsContext()
                        .setPickupSelectionOption("from_list", "poi")

                    val poiEntity = PoiDataRepository.PoiBitmapFactory().getPoiEntity(googleLatLng)
                    if (PoiDrawerUtils.isPublicTransportDrawerEnabled(poiEntity)) {
                        payload.originPoiEntity = poiEntity
                        val stateClass =
                            if (state is SetOnMapInterface) OriginOnMapPoiPublicTransportWithTimetableSelectedState::class.java else OriginPoiPublicTransportWithTimetableSelectedState::class.java

                        return buildState(stateClass, payload)
                    }
                } else {
                    payload.originAddress = serializableFavorite.toAddressEntity()
                }

                // The destination is checked only against the fallback area, not as a full route,
                // before the trip is marked ready.
                val irregularPayload = payload.destinationLatLng

                if (payload.destinationAddress != null && irregularPayload != null &&
                    isLatLngPermitted(irregularPayload.lat, irregularPayload.lng)
                ) {
                    payload.corePayload.isKeyboardOpen = false
                    payload.isReadyForProposal = true
                    // isDoFirst decides which set screen follows a completed selection.
                    val stateClazz = if (!repositoriesContainer.settingsManager.isDoFirst()) SetOriginState::class.java
                    else SetDestinationState::class.java
                    stateMachine.buildState(
                        State.builder(stateClazz).setPayload(payload)
                    )
                } else {
                    stateMachine.buildState(
                        State.builder(UpdatePermittedAreasAfterSelectingOriginAddressSuggestionState::class.java).setPayload(
                            state.payload
                        )
                    )
                }
            }
        }
    }


    // Saves the current state for handleClickCloseLineDetails, then opens line details for the
    // origin from SetOriginState and for the destination from any other state.
    override fun handleClickShowLineDetails(
        state: State<*>,
        event: ClickShowLineDetailsEvent
    ): State<*> {
        stateMachine.savePreviousState(
            PUBLIC_TRANSPORTATION_TIMETABLE_STATE_KEY,
            (state)
        )

        val newState = if (state is SetOriginState) {
            OriginPoiPublicTransportWithLineDetailsSelectedState::class.java
        } else {
            DestinationPoiPublicTransportWithLineDetailsSelectedState::class.java
        }
        return stateMachine.buildState(State.builder(newState).setPayload(state.payload))
    }

    // Applies the chosen whitelist point as the origin and tags the analytics selection type as
    // airport or manual selection, based on the polygon at that point. The next step is then
    // chosen as for any confirmed origin.
    override fun handleClickOriginWhitelistSelected(
        state: State<*>,
        event: ClickOriginWhitelistSelectedEvent
    ): State<*> {
        val payload = applyManualSelectionWhitelist(getIdleStatePayloadWithoutEdits(state), event.payload)
        val serviceArea = serviceAreaUseCase.invoke(payload.originLatLng.googleStyleLatLng)
        RequestedPickupDropoffEvent.getFromAnalyticsContext()
            .setPickupSelectionType(
                if (serviceArea != null && serviceArea.isAirport) "airport"
                else "manual_selection"
            )
        return chooseIdleStateForOrigin(payload, GeoUtils.viaToLatLng(payload.originLatLng))
    }

    // Picks the next state after a POI or favorite marker on the map was clicked.
    @Suppress("ReturnCount")
    override fun handleClickMapMarker(
        state: State<*>,
        event: ClickMapMarkerEvent
    ): State<*> {
        // Marker clicks are ignored while the trip details drawer is open.
        if (drawerRouter.getDrawerScreen().value is TripDetailsDrawerScreen) return state
        val payload = getIdleStatePayload(state)
        return when (event.payload.markerType) {
            MapMarkerType.POI, MapMarkerType.MERGED_POI -> {
                val selectedPoi = event.payload.poi
                // POI clicks in origin screens, and in destination screens outside the map picker,
                // are treated as origin picks.
                if (state is SetOriginState ||
                    (state is SetDestinationState && !(state is SetOnMapDestinationState))
                ) {
                    val markerLatLng =
                        GeoUtils.latLngToViaLatLng(event.payload.marker!!.position)
                    val polygon =
                        serviceAreaUseCase.invoke(GeoUtils.viaToLatLng(markerLatLng))
                    // A missing configuration map counts as not showing line details.
                    val shouldDisplayPublicTransportLineDetails = RepositoriesContainer.getInstance()
                        .riderConfigurationRepository.appConfigurationMap
                        ?.shouldShowPublicTransportLineDetails() ?: false
                    // Without a covering polygon, or when line details are configured to show, the
                    // POI opens its drawer as the origin. Otherwise the origin moves to manual
                    // selection on that polygon.
                    if (polygon == null || shouldDisplayPublicTransportLineDetails) {
                        payload.currentMapLocation =
                            GeoUtils.latLngToViaLatLng(event.payload.marker?.position!!)
                        payload.originPoiEntity = selectedPoi
                        payload.cameraZoomLevel = MINIMUM_DESTINATION_ZOOM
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
                        // The state is saved as the return target and the map moves to the marker
                        // for origin manual selection.
                        val markerStatePayload = getIdleStatePayload(state).apply {
                            originSelectedPolygon = polygon
                            cameraZoomLevel = MINIMUM_DESTINATION_ZOOM
                            corePayload.setIsOriginManuallySelected(true)
                            isInZone = isLatLngPermitted(
                                markerLatLng.lat,
                                markerLatLng.lng
                            )
                            originAddress = AddressEntity(polygon.label, polygon.label, polygon.label)
                            currentMapLocation = markerLatLng
                        }
                        stateMachine.savePreviousState(
                            CLICK_MANUAL_SELECTION_SAVED_STATE_KEY,
                            state
                        )
                        buildState(
                            State.builder(SetOnMapOriginMovingToManualSelectionState::class.java)
                                .setPayload(markerStatePayload)
                        )
                    }
                } else if (state is SetOnMapDestinationState) {
                    // In the destination map picker, a POI inside a polygon starts origin manual
                    // selection when that setting is on and the state is not a set-on-map one, and
                    // destination manual selection otherwise. A POI outside any polygon becomes
                    // the destination POI.
                    val markerLatLng =
                        GeoUtils.latLngToViaLatLng(event.payload.marker?.position!!)
                    val polygon =
                        serviceAreaUseCase.invoke(event.payload.marker?.position!!)
                    if (polygon != null) {
                        // Both manual branches save the current state, so the inactive and close
                        // dialogs can return to the picker.
                        if (repositoriesContainer.settingsManager.isOriginManualSelectionEnabled() &&
                            (state !is SetOnMapInterface)
                        ) {
                            val markerStatePayload = getIdleStatePayload(state).apply {
                                originSelectedPolygon = polygon
                                cameraZoomLevel = MINIMUM_DESTINATION_ZOOM
                                currentMapLocation = markerLatLng
                                corePayload.setIsOriginManuallySelected(true)
                                isInZone = isLatLngPermitted(markerLatLng.lat, markerLatLng.lng)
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
                            val markerStatePayload = getIdleStatePayload(state).apply {
                                destinationManuallySelectedPolygon = polygon
                                cameraZoomLevel = MINIMUM_DESTINATION_ZOOM
                                currentMapLocation = markerLatLng
                                corePayload.setIsDestinationManuallySelected(true)
                                destinationAddress = AddressEntity(polygon.label, polygon.label, polygon.label)
                            }
                            markerStatePayload.removeMarker(MarkerType.DESTINATION_MARKER)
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
                        // Without a polygon, the POI title becomes the destination address and the
                        // drawer setting picks the state.
                        payload.cameraZoomLevel = MINIMUM_DESTINATION_ZOOM
                        payload.currentMapLocation =
                            GeoUtils.latLngToViaLatLng(event.payload.marker?.position!!)
                        payload.destinationPoiEntity = selectedPoi
                        payload.destinationAddress = AddressEntity(selectedPoi?.title)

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
                    // Any other state is rebuilt unchanged.
                    stateMachine.buildState(
                        State.builder<State<*>>(state::class.java)
                            .setReuseLastState(true)
                    )
                }
            }

            MapMarkerType.FAVORITE -> {
                val favorite = event.payload.favorite
                // A favorite in the origin picker becomes the origin. The trip is ready only when
                // a destination point exists; otherwise destination editing follows.
                if (state is SetOnMapOriginState) {
                    payload.cameraZoomLevel = MINIMUM_DESTINATION_ZOOM
                    payload.currentMapLocation =
                        GeoUtils.latLngToViaLatLng(event.payload.marker?.position!!)
                    payload.originFavorite = favorite
                    payload.originLatLng = favorite?.latLng
                    favorite?.let {
                        payload.originAddress = it.toAddressEntity()
                    }
                    // The destination point alone decides readiness here; no zone check is made.
                    val readyForProposal = payload.destinationLatLng != null
                    payload.isReadyForProposal = readyForProposal
                    val nextState = if (readyForProposal) {
                        SetOriginState::class.java
                    } else {
                        EditDestinationAddressState::class.java
                    }
                    stateMachine.buildState(
                        State.builder<State<*>>(nextState as Class<State<*>>)
                            .setPayload(payload)
                    )
                } else if (state is SetOnMapDestinationState) {
                    // A favorite in the destination picker becomes the destination, and the trip
                    // is ready when the origin lies in the active area; otherwise origin editing
                    // follows.
                    payload.destinationFavorite = favorite
                    favorite?.let {
                        payload.destinationAddress = it.toAddressEntity()
                    }
                    payload.destinationLatLng = favorite?.latLng
                    val readyForProposal = payload.originLatLng != null &&
                            isLatLngPermitted(payload.originLatLng!!.lat, payload.originLatLng!!.lng, true)
                    payload.isReadyForProposal = readyForProposal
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
                    // From the destination screen a favorite becomes the origin, and the state
                    // then waits for the map to move to the marker.
                    payload.cameraZoomLevel = MINIMUM_DESTINATION_ZOOM
                    payload.currentMapLocation = GeoUtils.latLngToViaLatLng(event.payload.marker?.position!!)
                    payload.originLatLng = favorite?.latLng
                    payload.originFavorite = favorite
                    favorite?.let {
                        payload.originAddress = it.toAddressEntity()
                    }
                    stateMachine.buildState(
                        State.builder(SetDestinationMovingToOriginFavoriteMarkerState::class.java)
                            .setPayload(payload)
                    )
                } else {
                    stateMachine.buildState(
                        State.builder<State<*>>(state::class.java)
                            .setReuseLastState(true)
                    )
                }
            }

            else -> {
                stateMachine.buildState(
                    State.builder<State<*>>(state::class.java)
                        .setReuseLastState(true)
                )
            }
        }
    }


    // A suggestion whose favorite has a valid location is applied directly. A manual polygon there
    // starts destination manual selection after a route or area check, a public transport POI
    // opens its timetable drawer, and otherwise the destination is set and the rider continues
    // with the origin. A suggestion without a usable location first requests place details.
    override fun handleClickDestinationSuggestion(state: State<*>, event: ClickDestinationSuggestionEvent): State<*> {
        var next: State<*>?
        val payload = getEditIdleAddressPayload(state)
        val suggestion = event.payload
        payload.setSelectedDestinationSuggestion(suggestion)

        val fromFavoritesList = SuggestionType.SUGGESTION_TYPE_FAVORITE_ELEMENT == suggestion.suggestionType
        val fromPlacesList = SuggestionType.SUGGESTION_TYPE_PLACE_ELEMENT == suggestion.suggestionType

        // resolveOrElse turns a missing favorite into false, which sends the suggestion to the
        // place details path.
        val isFavoriteSelected =  ObjectUtils.resolveOrElse({ isFavoriteLocationValid(suggestion) }, false)!!

        if (isFavoriteSelected) {
            val favorite = suggestion.serializableFavorite
            payload.destinationFavorite = favorite
            val favoriteLocation = favorite.latLng
            val favoriteLatLng = GeoUtils.viaToLatLng(favoriteLocation)
            val manualPlace =  serviceAreaUseCase(favoriteLatLng)
            payload.cameraZoomLevel = 17.0f
            val originLocation = payload.originLatLng


            if(manualPlace != null) {
                // With an origin, the whole route must be permitted; without one, the point must
                // lie inside the fallback area.
                val isFavoriteLocationValid = originLocation?.let {
                    isTripPermitted(it, favoriteLocation)
                } ?: isLatLngPermitted(favoriteLocation.lat, favoriteLocation.lng)

                if (!isFavoriteLocationValid) {
                    val errorDialog = buildOutOfZoneErrorDialog()
                    payload.alertDialogPayload = errorDialog
                    next = buildState(State.builder(EditDestinationAddressState::class.java).setPayload(payload))
                    return next!!
                }

                payload.destinationManuallySelectedPolygon = manualPlace
                payload.corePayload.setIsDestinationManuallySelected(true)
                payload.destinationAddress = AddressEntity(manualPlace.label, manualPlace.label, manualPlace.label)
                payload.removeMarker(MarkerType.DESTINATION_MARKER)

                originLocation?.let {
                    val origin = GeoUtils.viaToLatLng(it) ?: return@let
                    payload.setMarker(MarkerType.ORIGIN_MARKER, origin)
                }
                payload.currentMapLocation = favoriteLocation

                // Saved so that closing the manual selection dialogs returns to this list.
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
            // Favorites from the list show their description; other suggestions prefer their name
            // and fall back to the description when the name is empty.
            val title = if (!fromFavoritesList && !TextUtils.isEmpty(addressName)) {
                addressName
            } else {
                favorite.desc
            }
            payload.destinationAddress = AddressEntity(title)
            payload.destinationAddress.fullAddress = favorite.fullAddress

            payload.setDestinationLatLng(favoriteLocation)
            // Favorites from the list replace that address with the fuller entity built by
            // toAddressEntity.
            if (fromFavoritesList) {
                // Select this favorite as destination.
                val corePayload = payload.corePayload
                val destinationAddressEntity = toAddressEntity(favorite)
                corePayload.destinationAddress = destinationAddressEntity
            }

            // The POI entity is looked up from the favorite's point, and only a drawer-worthy POI
            // leaves the normal flow.
            if (SerializableFavorite.TYPE_POI == favorite.type && favoriteLatLng != null) {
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

            // The service polygons from the current area model, or an empty list when none are
            // loaded.
            val serviceAreaLiveData = PolygonsUpdateDelegateModule.getInstance().serviceAreaModelFlow
            val serviceAreaModel: ServiceAreaModel? = serviceAreaLiveData.value
            val servicePolygons: List<ServicePolygon> = serviceAreaModel?.polygons ?: listOf()
            val origin = if(originLocation != null) LatLng(originLocation.lat, originLocation.lng) else null

            // Applies only when the origin has an address, lies inside one of the model's
            // polygons, and GeoUtils.isInAnyServiceArea reports it outside every service area.
            if (payload.originAddress != null && origin != null && !GeoUtils.isInAnyServiceArea(origin)
                && GeoUtils.isInsidePolygons(servicePolygons, origin)) {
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

            payload.corePayload.isKeyboardOpen = true
            val currentAddressesSuggestions = payload.originAddressesSuggestions
            // A rider with no origin at all sees the destination list as origin suggestions.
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
            // Saved before the place details request, as in the origin path.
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
                                val destinationAddress = AddressEntity(suggestion.serializableFavorite.name)
                                it.corePayload.destinationAddress = destinationAddress
                            }
                        )
                        .setReuseLastState(false)
                )
        }
        return next!!
    }

    // Leaves the dialog for the last state that differs from the current one.
    override fun handleClickIdleEnableLocationServicesDialogNegative(
        state: State<*>,
        event: ClickIdleEnableLocationServicesDialogNegativeEvent
    ): State<*> {
        return stateMachine.getPreviousDifferentState()
    }


    override fun handleClickIdleEnableLocationServicesDialogPositive(
        state: State<*>,
        event: ClickIdleEnableLocationServicesDialogPositiveEvent
    ): State<*> {
        return stateMachine.previousState
    }

    override fun handleClickActivityBackButton(
        state: State<*>,
        event: ClickActivityBackButtonEvent
    ): State<*> {
        // Exact class match, not instanceof
        return when {
            // Only the plain set screens ask before exiting the app; subclasses such as the map
            // pickers are handled by the branches below.
            state.javaClass == SetOriginState::class.java || state.javaClass == SetDestinationState::class.java -> {
                val payload = getIdleStatePayload(state)
                val alertDialogPayload = AlertDialogPayload.Builder()
                    .setMessageId(R.string.wish_to_exit)
                    .setPositiveButtonId(via.rider.infra.R.string.yes)
                    .setNegativeButtonId(via.rider.infra.R.string.no)
                    .setCancelable(false)
                    .build()
                (payload as IPayloadWithAlertDialog).alertDialogPayload = alertDialogPayload
                stateMachine.buildState(
                    State.builder(IdleExitAppDialogState::class.java)
                        .setPayload(payload)
                )
            }

            state is EditDestinationAddressState || state is EditOriginAddressState -> {
                // isEditingDropoff picks the back state regardless of which edit screen is on
                // display.
                if (repositoriesContainer.settingsManager.isEditingDropoff) {
                    buildState(
                        EditDestinationAddressBackPressedState::class.java,
                        getIdleStatePayload(state),
                        false
                    )
                } else {
                    val payload = getEditIdleAddressPayload(state)
                    stateMachine.buildState(
                        State.builder(EditOriginAddressBackPressedState::class.java)
                            .setPayload(payload)
                            .setReuseLastState(true)
                    )
                }
            }

            // Back from the destination map picker returns to destination editing. The earlier
            // edit payload is restored from the history and centered on the origin when one is
            // known.
            state is SetOnMapDestinationState -> {
                val editDestinationIdleState = stateMachine.getStateInHistoryByClassType(
                    EditDestinationAddressState::class.java
                )
                if (editDestinationIdleState != null) {
                    val payload = getEditIdleAddressPayload(editDestinationIdleState)
                        .apply {
                            state.payload?.originLatLng?.let {
                                this.currentMapLocation = it
                            }
                        }
                    buildState(
                        editDestinationIdleState.javaClass,
                        payload,
                        false
                    ) as EditDestinationAddressState
                } else {
                    buildState(
                        EditDestinationAddressState::class.java,
                        true
                    ) as EditDestinationAddressState
                }
            }

            // Back from the origin map picker returns to origin editing through the true flag.
            state is SetOnMapOriginState -> {
                buildState(
                    EditOriginAddressState::class.java,
                    true
                )
            }

            // Line details and timetable screens close through their own dismiss handlers, so back
            // behaves like their close buttons.
            state is IdlePublicTransportationLineDetailsInterface -> handleClickCloseLineDetails(
                state,
                ClickCloseLineDetailsEvent()
            )

            state is IdlePublicTransportationTimetableInterface -> handleClickDismissPoiSelectionAnimationFinished(
                state,
                ClickDismissPoiSelectionAnimationFinishedEvent()
            )

            // Back from passenger types always returns to SetOriginState, whatever isDoFirst says.
            state is IdleChangePlusOneTypesState ->
                buildState(
                    SetOriginState::class.java,
                    getIdleStatePayload(state),
                    false
                )
            // Plain POI marker screens close through the dismiss handler, which restores the
            // origin fields saved before the marker click.
            state is OriginPoiMarkerSelectedState || state is DestinationPoiMarkerSelectedState ->
                handleClickDismissPoiSelectionAnimationFinished(
                    state,
                    ClickDismissPoiSelectionAnimationFinishedEvent()
                )

            // Back while moving to a destination suggestion settles on SetDestinationState.
            state is SetOnMapDestinationMovingToSuggestionLocationState -> buildState(
                SetDestinationState::class.java,
                true
            )

            else -> state
        }
    }

    // A manual polygon at the point starts destination manual selection: the state is saved unless
    // the map is moving, and analytics is tagged as airport or manual selection. Otherwise the
    // point becomes the destination, and the rider goes to the selected-destination state when an
    // origin address exists, or to origin editing.
    override fun handleClickSetDestination(
        state: State<*>,
        event: ClickSetDestinationEvent
    ): State<*> {
        val payload = getIdleStatePayload(state)
        payload.destinationLatLng = event.payload
        val polygon = serviceAreaUseCase.invoke(event.payload.googleStyleLatLng)

        val dropoffEvent = RequestedPickupDropoffEvent.getFromAnalyticsContext()

        return if (polygon != null) {
            // Map-moving states are not saved, so an earlier saved state stays as the return
            // target.
            if (state !is MapMovingStateInterface) {
                stateMachine.savePreviousState(
                    CLICK_MANUAL_SELECTION_SAVED_STATE_KEY,
                    state
                )
            }
            payload.currentMapLocation = payload.destinationLatLng
            payload.destinationManuallySelectedPolygon = polygon
            dropoffEvent.destinationPolygon = polygon
            dropoffEvent.setDropOffSelectionType(
                if (polygon.isAirport) "airport" else "manual_selection")
            dropoffEvent.pushToAnalyticsContext()
            stateMachine.buildState(
                State.builder(getManualSelectionDestinationStateClass())
                    .setPayload(payload)
            )
        } else {
            // The polygon lookup is wrapped in resolveOrNull, so a failure is pushed to analytics
            // as null.
            dropoffEvent.originPolygon = ObjectUtils.resolveOrNull { findDestinationServicePolygon(this, event) }
            dropoffEvent.pushToAnalyticsContext()

            // Each withErrorDialog call reads the state's payload again, sets the destination
            // point and clears any open dialog.
            if (withErrorDialog(
                    state,
                    alertDialogPayload = null,
                    destinationLatLng = event.payload
                ).originAddress != null
            ) {
                buildState(
                    SetOnMapDestinationSelectedState::class.java,
                    withErrorDialog(
                        state,
                        alertDialogPayload = null,
                        destinationLatLng = event.payload
                    )
                ) as IdleState<IdleStatePayload>
            } else {
                buildState(
                    EditOriginAddressState::class.java,
                    withErrorDialog(
                        state,
                        alertDialogPayload = null,
                        destinationLatLng = event.payload
                    )
                ) as IdleState<IdleStatePayload>
            }
        }
    }


    /**
     * [ClickNegativeWavConfirmationEvent]
     * -> the saved state, or [WavToggleConfirmationDialogState] when none was saved
     */
    override fun handleClickNegativeWavConfirmation(
        state: State<*>,
        event: ClickNegativeWavConfirmationEvent
    ): State<*> {
        val popSavedPreviousStateByKey = stateMachine.popSavedPreviousStateByKey(WAV_TOGGLE_SAVED_STATE_KEY)
        return popSavedPreviousStateByKey?.let {
            buildState(
                it.javaClass,
                it.payload
            )!!
        } ?: buildState(WavToggleConfirmationDialogState::class.java, state.getIdleStatePayload())!!
    }

    /**
     * Set origin / set destination -> the matching "moving to current location" state
     */
    @SuppressWarnings("ComplexMethod")
    override fun handleClickIdleCurrentLocationButton(
        state: State<*>,
        event: ClickIdleCurrentLocationButtonEvent
    ): State<*> {
        // Maps the current set screen to its move-to-current-location state and tags the analytics
        // option. Any other state throws below.
        var stateClass: Class<out State<*>>? = null
        RequestedPickupDropoffEvent.getFromAnalyticsContext().apply {
            when {
                state is SetOriginState -> {
                    setPickupSelectionOption("map", "current location")
                    stateClass = if (state is SetOnMapOriginState) {
                        SetOnMapOriginMovingToCurrentLocationState::class.java
                    } else {
                        SetOriginMovingToCurrentLocationState::class.java
                    }
                }

                state is SetDestinationState ->
                    when {
                        // With ride editing allowed, the destination screen's button moves the
                        // origin to the current location instead of the destination.
                        repositoriesContainer.settingsManager.getAllowRideEdit() && state !is SetOnMapDestinationState -> {
                            setPickupSelectionOption("map", "current location")
                            stateClass = SetDestinationMovingToOriginCurrentLocationState::class.java
                        }
                        state is SetOnMapDestinationState -> {
                            setDropoffSelectionOption("map", "current location")
                            stateClass = SetOnMapDestinationMovingToCurrentLocationState::class.java
                        }
                        else -> {
                            setDropoffSelectionOption("map", "current location")
                            stateClass = SetDestinationMovingToCurrentLocationState::class.java
                        }
                    }
            }
        }

        // The state's payload is cast and changed in place with the new map location.
        return stateClass?.let {
            val payload = state.statePayload as IdleStatePayload
            payload.currentMapLocation = event.payload
            stateMachine.buildState(State.builder(it).setPayload(payload))!!
        } ?: throw IllegalEventInStateException(
            state, event,
            "Expected to be in SetOriginState or SetDestinationState"
        )
    }

    /**
     * [MapLoadingState] -> [MapLoadingWithDeeplinkState]
     * otherwise the current state is saved under [PROPOSAL_DEEPLINK_RECEIVED_STATE_KEY]
     * and the proposal deeplink is handled right away.
     */
    override fun handleDeeplinkReceived(
        state: State<*>,
        event: DeeplinkReceivedEvent
    ): State<*> = when (state) {
        is MapLoadingState -> {
            stateMachine.buildState(
                State.builder(MapLoadingWithDeeplinkState::class.java)
                    .setPayload(event.payload)
            )
        }
        else -> {
            stateMachine.savePreviousState(
                PROPOSAL_DEEPLINK_RECEIVED_STATE_KEY, state
            )
            handleProposalDeeplink(event.payload.proposalDeeplink, state, null)
        }
    }

    /**
     * Returns to idle; while a ride is boarded the extra passengers and the
     * edit address states in history are cleared first.
     */
    override fun handleLegacyResetPickup(
        state: State<*>,
        event: LegacyResetPickupEvent?
    ): State<*> {
        if (liveActivityManager.isAnyStatus(RideStatus.BOARDED)) {
            extraPassengersRepository.reset()
            stateMachine.removeStateFromHistoryByClassType(EditOriginAddressState::class.java)
            stateMachine.removeStateFromHistoryByClassType(EditDestinationAddressState::class.java)
        }
        return resetToIdle(state, true)
    }

    /**
     * Resets the dropoff; while a ride is boarded the extra passengers and the
     * edit address states in history are cleared first.
     */
    override fun handleLegacyResetDropoff(
        state: State<*>,
        event: LegacyResetDropoffEvent?
    ): State<*> {
        if (liveActivityManager.isAnyStatus(RideStatus.BOARDED)) {
            extraPassengersRepository.reset()
            stateMachine.removeStateFromHistoryByClassType(EditOriginAddressState::class.java)
            stateMachine.removeStateFromHistoryByClassType(EditDestinationAddressState::class.java)
        }
        // A true event payload is passed on to resetDropoff, and a null event counts as false.
        return resetDropoff(state, event?.payload == true)
    }

    /**
     * -> [SetOriginState] with the origin marker and polygon cleared and the error shown in a dialog
     */
    override fun handleManualSelectionOriginError(
        state: State<*>,
        event: ManualSelectionOriginErrorEvent
    ): State<*> {
        val payload = state.getIdleStatePayload().apply {
            this.removeMarker(MarkerType.ORIGIN_MARKER)
            this.originSelectedPolygon = null
            this.alertDialogPayload = AlertDialogPayload.Builder().setMessage(event.payload.message).build()
        }
        return stateMachine.buildState(
            State.builder(SetOriginState::class.java)
                .setPayload(payload)
        )
    }

    override fun handlePaymentMethodClicked(
        state: State<*>,
        event: PaymentMethodClickedEvent
    ): State<*> {
        // Payment, profile and persona events are delegated to PersonaChangeHandler with the
        // current idle payload.
        val payload = state.getIdleStatePayload()
        return PersonaChangeHandler(stateMachine, state, payload).onPaymentMethodClicked(event)
    }

    // An inactive service shows the inactive dialog. Two or more whitelist points show the list.
    // Zero or one point continues directly; for example, one point becomes the origin and the trip
    // goes on as with any confirmed origin.
    override fun handleManualSelectionOriginResponse(
        state: State<*>,
        event: ManualSelectionOriginResponseEvent
    ): State<*> {
        var payload = getIdleStatePayload(state)
        val manualSelectionResponse = event.payload
        var nextState: State<*>
        // The inactive dialog's header and body come from the response, for
        // ManualSelectionInactiveOriginState to show.
        if (!manualSelectionResponse.isServiceActive) {
            payload.manualSelectionInactiveDialogDetails = ManualSelectionInactiveDialogDetails(
                manualSelectionResponse.serviceInactiveErrorHeader,
                manualSelectionResponse.serviceInactiveErrorBody
            )
            nextState = stateMachine.buildState(
                State.builder(ManualSelectionInactiveOriginState::class.java).setPayload(payload)
            )
        } else if (!ListUtils.isEmpty(manualSelectionResponse.locations)
            && manualSelectionResponse.locations.size != 1
        ) {
            payload.setWhitelistResponse(event.payload)
            payload.currentMapLocation = payload.originLatLng
            nextState = stateMachine.buildState(
                State.builder(ShowManualSelectionOriginState::class.java).setPayload(payload)
            )
        } else {
            // A single whitelisted location is applied directly
            if (!ListUtils.isEmpty(manualSelectionResponse.locations)) {
                // With no points, the origin keeps the tapped point and the manual flag is left as
                // it was.
                payload = applyManualSelectionWhitelist(
                    payload,
                    manualSelectionResponse.locations[0]
                )
            }
            nextState = chooseIdleStateForOrigin(payload, GeoUtils.viaToLatLng(payload.originLatLng))
        }
        return nextState
    }

    // The request state matches the screen saved when the WAV button was clicked. The saved state
    // is read without removing it, so the response or error handler can still return to it.
    override fun handleClickPositiveWavConfirmation(
        state: State<*>,
        event: ClickPositiveWavConfirmationEvent
    ): State<*> {
        val stateMachine = this.stateMachine
        val payload = getIdleStatePayload(state)
        val savedState =
            stateMachine.getSavedPreviousStateByKey("via.rider.statemachine.eventhandlers.IdleEventHandler.WAV_TOGGLE_SAVED_STATE_KEY")
        return when (savedState) {
            is SetOnMapOriginState -> {
                buildState(RequestingWavToggleInSetOnMapOriginState::class.java, payload)
            }

            is SetOnMapDestinationState -> {
                buildState(RequestingWavToggleInSetOnMapDestinationState::class.java, payload)
            }

            is SetDestinationState -> {
                buildState(RequestingWavToggleInDestinationState::class.java, payload)
            }

            else -> {
                buildState(RequestingWavToggleInOriginState::class.java, payload)
            }
        }
    }

    // Stores the typed origin text and starts autocomplete as a new state instance.
    override fun handleOriginAddressInputEdited(
        state: State<*>,
        event: OriginAddressInputEditedEvent
    ): State<*> {
        val payload = getEditIdleAddressPayload(state)
        payload.originAddressInputText = event.payload
        return stateMachine.buildState(
            State.builder(RequestingOriginAddressAutoCompleteState::class.java).setPayload(payload)
                .setReuseLastState(false)
        )
    }

    // The profile switcher follows the same delegation as payment clicks.
    override fun handleProfileSwitcherClicked(
        state: State<*>,
        event: ProfileSwitcherClickedEvent
    ): State<*> {
        return PersonaChangeHandler(
            this.stateMachine,
            state,
            getIdleStatePayload(state)
        ).onProfileSwitcherClicked(event)
    }

    // The suggestion's point becomes the destination, and the map moves there before the
    // destination is resolved.
    override fun handleDropoffSuggestionClick(
        state: State<*>,
        event: DropoffSuggestionClickEvent
    ): State<*> {
        val payload = getIdleStatePayload(state)
        payload.destinationLatLng = event.payload.serializableFavorite.latLng
        return buildState(
            State.builder(SetDestinationMovingToDropoffSuggestionLocationState::class.java).setPayload(
                payload
            )
        )
    }

    // The error dialog cannot be canceled; its OK event returns to the previous state.
    override fun handleHomeTimeslotsError(
        state: State<*>,
        event: HomeTimeslotsErrorEvent
    ): State<*> {
        val payload = getIdleStatePayload(state)
        payload.getCorePayload().alertDialogPayload =
            AlertDialogPayload.Builder().message((event.payload as Exception?)?.message)
                .cancelable(false).build()
        return buildState(HomeTimeslotsErrorDialogState::class.java, payload)
    }

    override fun handleChangePersonaRequestSent(
        state: State<*>,
        event: ChangePersonaRequestSent
    ): State<*> {
        return PersonaChangeHandler(
            this.stateMachine,
            state,
            getIdleStatePayload(state)
        ).onChangePersonaRequestSent(event)
    }

    // Passenger and item counts come from the cached plus-one types, then isDoFirst picks the set
    // screen.
    override fun handleClickIdleChangePlusOneTypesDone(
        state: State<*>,
        event: ClickIdleChangePlusOneTypesDoneEvent
    ): State<*> {
        val payload = getIdleStatePayload(state)
        val manager: PlusOneTypeManager = repositoriesContainer.concessionPlusOneResponseManager
        payload.passengersCount = manager.countCachedPassengers()
        payload.plusOneTypesItemsCount = manager.countCachedItems()
        val toState: Class<out State<*>> = if (repositoriesContainer.settingsManager.isDoFirst()) {
            SetDestinationState::class.java
        } else {
            SetOriginState::class.java
        }
        return stateMachine.buildState(State.builder(toState).setPayload(payload))
    }


    // Declares eleven IdleState and event pairs covering map moves, back, persona and payment
    // events and the legacy resets.
    override fun getHandledStateEventPairs(): List<StateEventPair> {
        return Arrays.asList(
                StateEventPair(IdleState::class.java, MapMoveStartedEvent::class.java),
                StateEventPair(IdleState::class.java, MapMoveCanceledEvent::class.java),
                StateEventPair(IdleState::class.java, MapMoveFinishedEvent::class.java),
                StateEventPair(IdleState::class.java, ClickActivityBackButtonEvent::class.java),
                StateEventPair(IdleState::class.java, PaymentMethodClickedEvent::class.java),
                StateEventPair(IdleState::class.java, ProfileSwitcherClickedEvent::class.java),
                StateEventPair(IdleState::class.java, ChangePersonaRequestSent::class.java),
                StateEventPair(IdleState::class.java, ChangePersonaErrorEvent::class.java),
                StateEventPair(IdleState::class.java, PersonaChangeResponseEvent::class.java),
                StateEventPair(IdleState::class.java, LegacyResetDropoffEvent::class.java),
                StateEventPair(IdleState::class.java, LegacyResetPickupEvent::class.java)
        )
    }

    // Persona change events are delegated to PersonaChangeHandler

    override fun handleChangePersonaError(state: State<*>, event: ChangePersonaErrorEvent): State<*> {
        return PersonaChangeHandler(getStateMachine(), state, getIdleStatePayloadWithoutEdits(state))
                .onChangePersonaError(event)
    }

    // Destination view taps first refresh the permitted areas for the current origin;
    // handleUpdatedPermittedAreasInEditOriginAddress handles the matching event and opens
    // destination editing.
    override fun handleClickDestinationAddressView(state: State<*>, event: ClickDestinationAddressViewEvent): State<*> {
        return getStateMachine().buildState(
                State.builder(UpdatePermittedAreasInEditOriginAddressState::class.java)
                        .setPayload(getEditIdleAddressPayload(state))
        )
    }

    // Origin screens confirm the POI as the origin through resolveOriginSelection. Destination
    // screens set it as the destination, ready when the origin lies in the active area. Other
    // states ignore the event.
    override fun handlePoiSelected(state: State<*>, event: PoiSelectedEvent): State<*> {
        var idleStatePayload = getIdleStatePayloadWithoutEdits(state)
        val poiEntity: PoiEntity = event.getPayload()
        val loc: LatLng = poiEntity.getLatLng()!!
        val viaLatLng: ViaLatLng = GeoUtils.latLngToViaLatLng(loc)

        if (state is OriginPoiMarkerSelectedState ||
                state is OriginOnMapPoiMarkerSelectedState ||
                state is SetOriginState) {
            idleStatePayload = getIdleStatePayloadWithoutEdits(state)
            idleStatePayload.setOriginAddress(AddressEntity(poiEntity.getTitle()))
            idleStatePayload.setOriginLatLng(viaLatLng)
            idleStatePayload.setOriginPoiEntity(poiEntity)
            timeslotsUseCase.onOriginSelected(viaLatLng)
            return resolveOriginSelection(state, idleStatePayload, loc)
        } else if (state is DestinationPoiMarkerSelectedState ||
                state is DestinationOnMapPoiMarkerSelectedState ||
                state is SetDestinationState) {
            idleStatePayload.setDestinationLatLng(GeoUtils.latLngToViaLatLng(loc))
            idleStatePayload.getCorePayload().setIsDestinationManuallySelected(false)
            // A missing origin means not ready, which sends the rider to origin editing.
            val readyForProposal = idleStatePayload.getOriginLatLng() != null &&
                    isLatLngPermitted(idleStatePayload.getOriginLatLng().getLat(), idleStatePayload.getOriginLatLng().getLng(), true)
            idleStatePayload.setReadyForProposal(readyForProposal)
            idleStatePayload.setDestinationPoiEntity(poiEntity)
            if (readyForProposal) {
                return getStateMachine().buildState(
                        State.builder(SetDestinationState::class.java)
                                .setPayload(idleStatePayload)
                )
            } else {
                return getStateMachine().buildState(
                        State.builder(EditOriginAddressState::class.java)
                                .setPayload(idleStatePayload)
                )
            }
        }
        return state
    }

    override fun handlePersonaChangeResponse(state: State<*>, event: PersonaChangeResponseEvent): State<*> {
        return PersonaChangeHandler(getStateMachine(), state, getIdleStatePayloadWithoutEdits(state))
                .onPersonaChangeResponse(event)
    }

    // Clears all markers and the origin address while keeping the origin point, then returns to
    // SetOriginState.
    override fun handleResetOrigin(state: State<*>, event: ResetOriginEvent): State<*> {
        val fromAnalyticsContext = RequestedPickupDropoffEvent.getFromAnalyticsContext()
        fromAnalyticsContext.setDropoffSelectionOption("map", "map pin")
        fromAnalyticsContext.pushToAnalyticsContext()
        return getStateMachine().buildState(State.builder(SetOriginState::class.java)
                .setPayload(getIdleStatePayloadWithoutEdits(state).clearMarkers().setOriginAddress(null)))
    }

    override fun handleClickMapMarkerAnimationCanceled(state: State<*>, event: ClickMapMarkerAnimationCanceledEvent): State<*> {
        // No state change required for this event.
        return getStateMachine().buildState(State.builder(state.javaClass).setReuseLastState(true))
    }

    // With plus-one types enabled, the types screen opens. Otherwise the count drops by one but
    // never below 1; for example, 1 stays 1 and the current state is returned.
    override fun handleClickIdleRemovePassenger(state: State<*>, event: ClickIdleRemovePassengerEvent): State<*> {
        val idleStatePayload = getIdleStatePayloadWithoutEdits(state)
        if (repositoriesContainer.getFeatureToggleRepository().isPlusOneTypesEnabled()) {
            return getStateMachine().buildState(State.builder(IdleChangePlusOneTypesState::class.java)
                    .setPayload(idleStatePayload))
        } else if (idleStatePayload.getPassengersCount() > 1) {
            val passengersCount = idleStatePayload.getPassengersCount()
            idleStatePayload.setPassengersCount(passengersCount - 1)
            trackPassengerCountChanged(passengersCount - 1, passengersCount)
            return getStateMachine().buildState(State.builder(state.javaClass)
                    .setPayload(idleStatePayload)
                    .setReuseLastState(false)
            )
        }
        return state
    }


    // Returns to the saved manual selection state, or to SetOriginState when none was saved.
    override fun handleClickInactiveManualSelectionOriginDialogButton(
        idleState: State<*>,
        event: ClickInactiveManualSelectionOriginDialogButtonEvent
    ): State<*> {
        val returnState = popManualSelectionReturnState()
        return if (returnState != null) {
            buildState(State.builder(returnState.javaClass).setReuseLastState(true))!!
        } else {
            stateMachine.buildState(
                State.builder(SetOriginState::class.java).setReuseLastState(true)
            )!!
        }
    }

    // The map center from the event becomes the origin and is asserted non-null.
    override fun handleClickSetOrigin(state: State<*>, event: ClickSetOriginEvent): State<*> {
        val payload = getIdleStatePayloadWithoutEdits(state)
        val originLoc = event.payload.currentMapLocation.googleStyleLatLng!!
        payload.originLatLng = GeoUtils.latLngToViaLatLng(originLoc)
        return resolveOriginSelection(state, payload, originLoc)
    }

    // When the event carries a suggestion, it becomes the origin: its full address is preferred
    // and its description used otherwise. The zone is checked against the fallback area, and the
    // destination is cleared with listeners forced. In pickup-first mode the card is empty and
    // SetOriginState follows; otherwise SetDestinationState with up to three predefined
    // suggestions.
    override fun handlePickupDropoffBottomStateInit(
        state: State<*>,
        event: PickupDropoffBottomStateInitEvent
    ): State<*> {
        val idleStatePayload = getIdleStatePayloadWithoutEdits(state)
        idleStatePayload.bottomSheetState = 4

        val pickupFirst =
            !repositoriesContainer.settingsManager.isDoFirst()
        val data: PickupDropoffInitEventPayload? = event.payload

        // A preschedule payload supplies the map location when the idle payload has none.
        if (idleStatePayload.currentMapLocation == null && state is PrescheduleState) {
            idleStatePayload.currentMapLocation =
                (state.payload as PrescheduleStatePayload).currentMapLocation
        }

        if (data != null) {
            val suggestion = data.serializableSuggestion
            val latLng = suggestion?.serializableFavorite?.latLng
            idleStatePayload.originLatLng = latLng
            val addrData = data.serializableSuggestion
            val mainText = addrData?.serializableFavorite?.fullAddress
            // For example, a suggestion with a null full address and the description "Main St"
            // gives "Main St".
            val address =
                if (addrData != null && addrData.serializableFavorite != null && mainText != null) mainText
                else data.serializableSuggestion?.serializableFavorite?.desc
            val shortAddress = data.serializableSuggestion?.serializableFavorite?.shortAddress
            idleStatePayload.originAddress = AddressEntity(address, shortAddress)
            idleStatePayload.isInZone = latLng != null && isLatLngPermitted(latLng.lat, latLng.lng)
        }

        return clearDestinationAndBuildState(
            idleStatePayload, pickupFirst, null, true
        )
    }

    // An inactive service shows its dialog. The list appears only for two or more points when
    // dropoff display is enabled. Otherwise the first point, if any, becomes the destination, and
    // the origin's permitted area decides between a ready destination screen and origin editing.
    override fun handleManualSelectionDestinationResponse(
        state: State<*>,
        event: ManualSelectionDestinationResponseEvent
    ): State<*> {
        val payload = getIdleStatePayloadWithoutEdits(state)
        val whitelistResponse: ManualSelectionWhitelistsResponse = event.payload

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

            // Multiple points without dropoff display fall through and use the first point.
            if (!ListUtils.isEmpty(whitelistedLocations) &&
                whitelistedLocations.size != 1 &&
                whitelistResponse.isShowManualSelectionAtDropoff
            ) {
                payload.setWhitelistResponse(whitelistResponse)
                stateMachine.buildState(
                    State.builder(ShowManualSelectionDestinationState::class.java).setPayload(payload)
                )!!
            } else {
                val whitelist =
                    if (ListUtils.isEmpty(whitelistedLocations)) null else whitelistedLocations[0]
                // The same flag chooses the state class and forces readiness in
                // withDestinationSelection.
                val withinServiceArea = isOriginInPermittedArea(payload)
                buildState(
                    State.builder(
                        if (withinServiceArea) SetDestinationState::class.java else EditOriginAddressState::class.java
                    ).setPayload(
                        withDestinationSelection(state, whitelist, null, withinServiceArea)
                    )
                )!!
            }
        }
    }

    // Restores the state saved before the marker click. Only the origin fields are copied from its
    // payload onto the current one, so a destination chosen in the meantime stays. Without a saved
    // state, the current state is returned.
    override fun handleClickDismissPoiSelectionAnimationFinished(
        state: State<*>,
        event: ClickDismissPoiSelectionAnimationFinishedEvent,
    ): State<*> {
        var state: State<*> = state
        val savedState: State<*>? =
            stateMachine.popSavedPreviousStateByKey(
                CLICK_MAP_MARKER_SAVED_STATE_KEY,
            )
        if (savedState != null) {
            if (savedState.payload is IdleStatePayload) {
                val savedStateClass = savedState.javaClass
                val payload = getIdleStatePayload(state)

                // Null origin values are copied as well, while a null polygon leaves the current
                // one in place.
                payload.originLatLng = (savedState.payload as? IdleStatePayload)?.originLatLng
                payload.originAddress = (savedState.payload as? IdleStatePayload)?.originAddress
                payload.originFavorite = (savedState.payload as? IdleStatePayload)?.originFavorite
                payload.originPoiEntity = (savedState.payload as? IdleStatePayload)?.originPoiEntity
                (savedState.payload as? IdleStatePayload)?.originManuallySelectedPolygon?.let {
                    payload.originSelectedPolygon = it
                }
                state = buildState(savedStateClass, payload, false)
            } else {
                state = buildState(savedState.javaClass, true)
            }
        }
        return state
    }

    // Restarts the analytics flow time and clears the destination address, keeping its point.
    override fun handleResetDestination(
        state: State<*>,
        event: ResetDestinationEvent,
    ): State<*> {
        val idleStatePayload = getIdleStatePayload(state)
        val requestedPickupDropoffEvent = RequestedPickupDropoffEvent.getFromAnalyticsContext()
        requestedPickupDropoffEvent.setFlowStartTs(System.currentTimeMillis())

        requestedPickupDropoffEvent.pushToAnalyticsContext()

        return stateMachine.buildState(
            State.builder(SetDestinationState::class.java)
                .setPayload(idleStatePayload.setDestinationAddress(null)),
        )
    }

    // The flag tells the view models that the persona changed, and the screen itself stays the
    // same.
    override fun handleOnActivePersonaChanged(
        state: State<*>,
        event: OnActivePersonaChangedEvent,
    ): State<*> {
        val payload = getIdleStatePayload(state)
        payload.isActivePersonaChanged = true
        return buildState(
            state.javaClass,
            payload,
        )
    }

    // Swaps every origin and destination field, including typed text, selection, suggestion lists,
    // points and markers, then opens editing for the opposite end. Timeslots follow the new
    // origin.
    override fun handleClickSwapOriginAndDestination(
        state: State<*>,
        event: ClickSwapOriginAndDestinationEvent,
    ): State<*> {
        val payload = getEditIdleAddressPayload(state)
        val nextStateClass =
            if (state is EditOriginAddressState) {
                EditDestinationAddressState::class.java
            } else {
                EditOriginAddressState::class.java
            }

        val tempOriginAddress = payload.originAddress
        val tempOriginAddressInputText = payload.originAddressInputText
        val tempOriginSelectedSuggestion = payload.selectedOriginSuggestion
        val tempOriginAddressesSuggestions = payload.originAddressesSuggestions
        val tempOriginLatLng = payload.originLatLng
        val tempOriginMarker = payload.getMarker(MarkerType.ORIGIN_MARKER)

        payload.originAddress = payload.destinationAddress
        payload.destinationAddress = tempOriginAddress
        payload.originAddressInputText = payload.destinationAddressInputText
        payload.destinationAddressInputText = tempOriginAddressInputText
        payload.selectedOriginSuggestion = payload.selectedDestinationSuggestion
        payload.selectedDestinationSuggestion = tempOriginSelectedSuggestion
        payload.originAddressesSuggestions = payload.destinationAddressesSuggestions
        payload.destinationAddressesSuggestions = tempOriginAddressesSuggestions
        payload.originLatLng = payload.destinationLatLng
        payload.destinationLatLng = tempOriginLatLng

        // The origin values are held in temporaries before any setter runs, so each side receives
        // the other's old value.
        payload.setMarker(MarkerType.ORIGIN_MARKER, payload.getMarker(MarkerType.DESTINATION_MARKER))
        payload.setMarker(MarkerType.DESTINATION_MARKER, tempOriginMarker)
        timeslotsUseCase.onOriginSelected(payload.originLatLng)

        return stateMachine.buildState(
            State.builder(nextStateClass)
                .setPayload(payload),
        )
    }

    // Returns to the saved manual selection state, or to SetDestinationState when none was saved.
    override fun handleClickInactiveManualSelectionDestinationDialogButton(
        state: State<*>,
        event: ClickInactiveManualSelectionDestinationDialogButtonEvent,
    ): State<*> {
        val savedState = popManualSelectionReturnState()
        return savedState?.let {
            buildState(
                State.builder(it.javaClass)
                    .setReuseLastState(true),
            )
        } ?: run {
            stateMachine.buildState(
                State.builder(SetDestinationState::class.java)
                    .setReuseLastState(true),
            )
        }
    }

    override fun handleOriginSuggestionsWithDetails(
        state: State<*>,
        event: OriginSuggestionsWithDetailsEvent,
    ): State<*> {
        // Details for origin suggestions settle on SetOriginState as a new instance.
        return stateMachine.buildState(
            State.builder(SetOriginState::class.java)
                .setPayload(getIdleStatePayload(state))
                .setReuseLastState(false),
        )
    }

    // Shows a non-cancelable dialog asking the rider to enable location, with buttons to open
    // settings or cancel.
    override fun handleClickIdleLocationButtonWithGpsTurnedOff(state: State<*>, event: ClickIdleLocationButtonWithGpsTurnedOffEvent): State<*> {
        val payload = getIdleStatePayload(state)
        val idleEnableLocationServicesDialogPayload = AlertDialogPayload.Builder()
            .message(R.string.please_enable_location)
            .positiveButton(R.string.open_location_settings)
            .negativeButton(R.string.cancel)
            .cancelable(false)
            .build()
        (payload as AlertDialogPayloadHolder).alertDialogPayload = idleEnableLocationServicesDialogPayload
        return stateMachine.buildState(State.builder(IdleEnableLocationServicesDialogState::class.java).setPayload(payload))
    }

    // The reverse-geocoded origin is kept only when the map center lies in the fallback area;
    // otherwise the address is cleared. SetDestinationState, matched exactly, also refreshes the
    // predefined suggestions. Non-idle states are rebuilt unchanged.
    override fun handleOriginAddressResponse(state: State<*>, event: OriginAddressResponseEvent): State<*> {
        val eventPayload = event.payload
        val statePayload = getIdleStatePayload(state)
        var inZone = statePayload.currentMapLocation != null && isLatLngPermitted(statePayload.currentMapLocation.lat, statePayload.currentMapLocation.lng)
        if (inZone) {
            statePayload.originAddress = eventPayload.originAddress()
        } else {
            statePayload.originAddress = null
        }
        statePayload.isInZone = inZone

        val newState: State<*>
        if (state is IdleState<*>) {
            val stateBuilder = State.builder(state.javaClass)
                .setPayload(statePayload)
                .setReuseLastState(false)

            // The suggestions are set on the payload after the builder is created, which still
            // works because the builder holds the same payload object.
            if (state::class.java == SetDestinationState::class.java) {
                statePayload.destinationAddressesSuggestions = buildPredefinedSuggestions(true, corePayloadOf(state))
            }
            newState = stateMachine.buildState(stateBuilder)
        } else {
            newState = stateMachine.buildState(
                State.builder(state.javaClass)
                    .setPayload(state.payload)
                    .setReuseLastState(true)
            )
        }
        return newState
    }

    // Clears the typed text, address and point, restores the predefined destination suggestions,
    // and resets POI paging.
    override fun handleClickClearDestinationAddressInput(state: State<*>, event: ClickClearDestinationAddressInputEvent): State<*> {
        val payload = getEditIdleAddressPayload(state)
        payload.destinationAddressInputText = ""
        payload.destinationAddress = null
        payload.destinationLatLng = null
        payload.destinationAddressesSuggestions = buildPredefinedSuggestions(true, corePayloadOf(state))
        payload.poiPageIndex = 0

        return stateMachine.buildState(
            State.builder(EditDestinationAddressState::class.java)
                .setPayload(payload)
                .setReuseLastState(false)
        )
    }

    // Reuses a destination edit state from the history: its payload is updated in place with the
    // current origin, map, bottom sheet and passenger data, and that same instance is returned
    // without buildState. Otherwise a new destination edit state is built.
    override fun handleUpdatedPermittedAreasInEditOriginAddress(
        state: State<*>,
        event: UpdatedPermittedAreasInEditOriginAddressEvent
    ): State<*> {
        var newState: State<*>? = stateMachine.getStateInHistoryByClassType(EditDestinationAddressState::class.java)
        val payload = getIdleStatePayload(state)
        // Suggestions are refilled only when the list or the typed text is empty, so an earlier
        // search stays visible.
        if (newState != null) {
            val stateInHistoryPayload: EditIdleAddressStatePayload = newState.payload as EditIdleAddressStatePayload
            stateInHistoryPayload.corePayload.isKeyboardOpen = true
            stateInHistoryPayload.corePayload.bottomSheetState = payload.bottomSheetState
            stateInHistoryPayload.currentMapLocation = payload.currentMapLocation
            stateInHistoryPayload.originAddress = payload.originAddress
            stateInHistoryPayload.originLatLng = payload.originLatLng
            stateInHistoryPayload.passengersCount = payload.passengersCount
            stateInHistoryPayload.plusOneTypesItemsCount = payload.plusOneTypesItemsCount
            if (ListUtils.isEmpty(stateInHistoryPayload.destinationAddressesSuggestions) || TextUtils.isEmpty(stateInHistoryPayload.destinationAddressInputText)) {
                stateInHistoryPayload.destinationAddressesSuggestions = buildPredefinedSuggestions(
                    true, corePayloadOf(state)
                )
            }
        } else {
            val editIdleAddressStatePayload = EditIdleAddressStatePayload(payload)
            editIdleAddressStatePayload.destinationAddressesSuggestions = buildPredefinedSuggestions(
                true, corePayloadOf(state)
            )
            newState = stateMachine.buildState(
                State.builder(EditDestinationAddressState::class.java)
                    .setPayload(editIdleAddressStatePayload)
            )
        }
        return newState
    }

    // Pops the state saved by handleClickRefreshEmailVerification; both sides spell the key
    // literally.
    override fun handleClickRefreshEmailVerificationFinished(state: State<*>, event: ClickRefreshEmailVerificationFinishedEvent): State<*> {
        return stateMachine.popSavedPreviousStateByKey("via.rider.statemachine.eventhandlers.IdleEventHandler.CLICK_REFRESH_MAIL_STATE_KEY")
    }

    override fun handleClickDestinationAddressBubbleView(
        state: State<*>,
        event: ClickDestinationAddressBubbleViewEvent
    ): State<*> {
        return handleClickDestinationAddressView(state, event)
    }

    // Origin view taps first refresh the permitted areas before origin editing opens.
    override fun handleClickOriginAddressView(state: State<*>, event: ClickOriginAddressViewEvent): State<*> {
        val payload = getEditIdleAddressPayload(state)
        return stateMachine.buildState(
            State.builder(UpdatePermittedAreasInClickToEditOriginAddressState::class.java)
                .setPayload(payload)
        )
    }

    override fun handleClickOriginAddressBubbleView(state: State<*>, event: ClickOriginAddressBubbleViewEvent): State<*> {
        return buildEditOriginAddressState(state)
    }

    // The plus-one types error is shown as a dialog holding the exception's message.
    override fun handleIdlePlusOneTypesError(state: State<*>, event: IdlePlusOneTypesErrorEvent): State<*> {
        val newStatePayload = withErrorDialog(state, event)
        return stateMachine.buildState(
            State.builder(IdleChangePlusOneTypesErrorDialogState::class.java)
                .setPayload(newStatePayload)
        )
    }


    override fun handleClickExitAppDialogNegative(
        state: State<*>,
        event: ClickExitAppDialogNegativeEvent
    ): State<*> {
        return stateMachine.previousState
    }

    // Stores the typed destination text and starts autocomplete as a new state instance.
    override fun handleDestinationAddressInputEdited(
        state: State<*>,
        event: DestinationAddressInputEditedEvent
    ): State<*> {
        val payload = getEditIdleAddressPayload(state)
            .apply { destinationAddressInputText = event.payload }

        return stateMachine.buildState(
            State.builder(RequestingDestinationAddressAutoCompleteState::class.java)
                .setPayload(payload)
                .setReuseLastState(false)
        )
    }

    override fun handleClickOriginOutOfZoneButton(
        state: State<*>,
        event: ClickOriginOutOfZoneButtonEvent
    ): State<*> =
        buildEditOriginAddressState(state)

    // InZone and OutOfZone clear the button text and set the zone flag. OutOfPermitted shows its
    // own button text. Unknown payloads leave the state as it is.
    override fun handleCameraInZoneChanged(
        state: State<*>,
        event: CameraInZoneChangedEvent
    ): State<*> =
        when (event.payload) {
            is InZone -> {
                val payload = getIdleStatePayload(state)
                    .setOutOfZoneText(null)
                    .setInZone(true)
                stateMachine.buildState(State.builder(state.javaClass).setPayload(payload))
            }

            is OutOfZone -> {
                val payload = getIdleStatePayload(state)
                    .setOutOfZoneText(null)
                    .setInZone(false)
                stateMachine.buildState(State.builder(state.javaClass).setPayload(payload))
            }

            is OutOfPermitted -> {
                val text = (event.payload as OutOfPermitted).buttonText
                val payload = getIdleStatePayload(state)
                    .setOutOfZoneText(text)
                    .setInZone(false)
                stateMachine.buildState(State.builder(state.javaClass).setPayload(payload))
            }

            // Do nothing
            else -> state
        }

    // When a manual polygon covers the suggestion, the destination moves to the center of the
    // polygon's bounding box. For example, corners (0,0), (0,2), (2,2), (2,0) give (1,1). Without
    // a polygon, the suggestion's own point is kept.
    override fun handleDropoffSuggestionManualSelectionClick(
        state: State<*>,
        event: DropoffSuggestionManualSelectionClickEvent
    ): State<*> {
        val payload = getIdleStatePayload(state)
        payload.destinationLatLng = event.payload.serializableFavorite.latLng

        // put marker in the center of the allowed polygon area
        serviceAreaUseCase.invoke(event.payload.serializableFavorite.latLng.viaToLatLng())?.also {
            // calculate the center of the polygon's bounds
            val builder = LatLngBounds.builder()
            // The bounds include every polygon vertex. For a concave shape their center can fall
            // outside the polygon itself.
            it.latLngList.forEach { latLng -> builder.include(latLng) }
            val latLngBounds = builder.build()
            payload.destinationLatLng = latLngBounds.center.latLngToViaLatLng()
        }

        return stateMachine.buildState(
            State.builder(SetDestinationMovingToDropoffSuggestionManualLocationState::class.java)
                .setPayload(payload)
        )
    }

    override fun handleClickCloseLineDetails(
        state: State<*>,
        event: ClickCloseLineDetailsEvent
    ): State<*> {
        // Rebuild the class of the saved state, or fall back to a fresh idle state
        return stateMachine.popSavedPreviousStateByKey("via.rider.statemachine.eventhandlers.IdleEventHandler.PUBLIC_TRANSPORTATION_TIMETABLE_STATE_KEY")
            ?.let { buildState(it.javaClass, true)!! }
            ?: resetToIdle(state)
    }

    // Details for destination suggestions settle on SetDestinationState as a new instance.
    override fun handleDestinationSuggestionsWithDetails(
        state: State<*>,
        event: DestinationSuggestionsWithDetailsEvent
    ): State<*> =
        stateMachine.buildState(
            State.builder(SetDestinationState::class.java)
                .setPayload(getIdleStatePayload(state))
                .setReuseLastState(false)
        )

    // Origins outside the zone are sent to origin editing first, before any destination search.
    override fun handleClickSearchDestinationAddressView(
        state: State<*>,
        event: ClickSearchDestinationAddressViewEvent
    ): State<*> =
        if (isInZone(state)) handleClickDestinationAddressView(state, ClickDestinationAddressViewEvent())

        else buildEditOriginAddressState(state)

    // Asserts the favorite description and the origin list, flags the matching row as added, then
    // shows origin editing.
    override fun handleAddOriginToFavoriteAddressPlaceDetailsResponse(
        state: State<*>,
        event: AddOriginToFavoriteAddressPlaceDetailsResponseEvent
    ): State<*> {
        val payload = getEditIdleAddressPayload(state)
        markSuggestionAddedToFavorite(
            event.payload.serializableFavorite.desc!!,
            payload.originAddressesSuggestions!!
        )
        return stateMachine.buildState(
            State.builder(EditOriginAddressState::class.java)
                .setPayload(payload)
        )
    }

    // The whitelist point becomes the destination, and the origin's permitted area decides between
    // a ready destination screen and origin editing.
    override fun handleClickDestinationWhitelistSelected(
        state: State<*>,
        event: ClickDestinationWhitelistSelectedEvent
    ): State<*> {
        val originInPermittedArea = isOriginInPermittedArea(getIdleStatePayload(state))
        val stateClass =
            if (originInPermittedArea) SetDestinationState::class.java else EditOriginAddressState::class.java
        val statePayload =
            withDestinationSelection(state, event.payload, null, originInPermittedArea)
        return buildState(
            State.builder(stateClass)
                .setPayload(statePayload)
        )
    }

    // The camera target becomes the destination. A manual polygon there leads to manual selection
    // with the polygon label as the address. Otherwise SetDestinationState follows with the point
    // set through withDestinationSelection.
    override fun handleMapMoveToDropoffSuggestionFinished(
        state: State<*>,
        event: MapMoveToDropoffSuggestionFinishedEvent
    ): State<*> {
        var resultState: State<*>
        val mapTargetLocation =
            ViaLatLng(
                event.payload.target.latitude,
                event.payload.target.longitude
            )
        val statePayload = getIdleStatePayload(state)
        statePayload.currentMapLocation = mapTargetLocation
        statePayload.cameraZoomLevel = event.payload.zoom

        statePayload.destinationLatLng = mapTargetLocation
        val selectedDestinationFromServiceArea =
            serviceAreaUseCase.invoke(location = mapTargetLocation.googleStyleLatLng)
        statePayload.corePayload.destinationManuallySelectedPolygon =
            selectedDestinationFromServiceArea

        // The label fills all three address fields, as in the other manual selection paths.
        if (selectedDestinationFromServiceArea != null) {
            statePayload.destinationAddress = AddressEntity(
                selectedDestinationFromServiceArea.label,
                selectedDestinationFromServiceArea.label,
                selectedDestinationFromServiceArea.label
            )
            val stateBuilder =
                State.builder(getManualSelectionDestinationStateClass()).setPayload(statePayload)
            resultState = stateMachine.buildState(stateBuilder)
        } else {
            resultState = stateMachine.buildState(
                State.builder(SetDestinationState::class.java)
                    .setPayload(
                        withDestinationSelection(
                            state,
                            null,
                            GeoUtils.latLngToViaLatLng(event.payload.target)
                        )
                    )
            )
        }
        return resultState

    }

    // Canceled moves still store the camera center and update timeslots. After a proposal the flow
    // goes to destination editing; from the first map-ready move the center becomes the origin;
    // ordinary moves settle on the first set screen. Other states are returned unchanged.
    override fun handleMapMoveCanceled(
        state: State<*>,
        event: MapMoveCanceledEvent
    ): State<*> {
        val mapTargetLocation = ViaLatLng(
            event.payload.target.latitude,
            event.payload.target.longitude
        )
        var statePayload = getIdleStatePayload(state)
        statePayload.currentMapLocation = mapTargetLocation
        // Timeslots follow the camera center even when the move ends on the destination side.
        timeslotsUseCase.onOriginSelected(mapTargetLocation)
        val nextStateClass = when {
            state is SetDestinationAfterProposalState -> {
                statePayload.destinationAddressesSuggestions = buildPredefinedSuggestions(
                    true,
                    corePayload = corePayloadOf(state)
                )
                statePayload = EditIdleAddressStatePayload(statePayload)
                EditDestinationAddressState::class.java
            }
            state.javaClass == DestinationMapReadyAndMovingState::class.java -> {
                statePayload.originLatLng = mapTargetLocation
                if (repositoriesContainer.settingsManager.isDoFirst())
                    SetDestinationState::class.java
                else
                    SetOriginState::class.java
            }
            // isDoFirst picks the settled screen for ordinary origin and destination moves.
            ObjectUtils.isInstanceOfAny(
                element = state,
                classes = *arrayOf(
                    SetOriginMapMovingState::class.java,
                    MovingToPreviousOriginLocationState::class.java, SetDestinationMapMovingState::class.java
                )
            ) -> {
                if (repositoriesContainer.settingsManager.isDoFirst())
                    SetDestinationState::class.java
                else
                    SetOriginState::class.java
            }
            else -> return state
        }
        return stateMachine.buildState(
            State.builder(nextStateClass)
                .setReuseLastState(false)
                .setPayload(statePayload)
        )
    }

    // With a saved state, that state is rebuilt with its payload and the destination cleared on
    // it. Without one, the dialog's chosen item, if any, becomes the destination address and
    // SetDestinationState follows.
    override fun handleClickManualSelectionDestinationListDialogClose(
        state: State<*>,
        event: ClickManualSelectionDestinationListDialogCloseButtonEvent
    ): State<*> {
        val typeAndPayload = popManualSelectionReturnState()
        val newState: State<*>
        if (typeAndPayload != null) {
            // The saved payload is cleared in place before the builder is used, so the returned
            // screen shows no destination.
            newState = buildState(
                State.builder(typeAndPayload.javaClass)
                    .setPayload(typeAndPayload.payload)
                    .apply {
                        (typeAndPayload.payload as? IdleStatePayload)?.apply {
                            //cleaning selected destination
                            destinationLatLng = null
                            destinationAddress = null
                        }
                    }
                    .setReuseLastState(true)
            )
        } else {
            val payload = getIdleStatePayload(state)
            val selectedDestination = event.payload
            //in case of click on dialog card we generate address from dialog data
            if (selectedDestination != null) {
                payload.destinationAddress = AddressEntity(
                    selectedDestination.label,
                    selectedDestination.label,
                    selectedDestination.label
                )
            }
            newState = buildState(
                State.builder(SetDestinationState::class.java)
                    .setPayload(payload)
            )
        }

        return newState
    }
}
