package via.rider.statemachine.eventhandlers

import via.rider.features.extra_passengers.di.repository.ExtraPassengersRepository
import via.rider.features.service_area.usecase.IsRoutePermittedUseCase
import via.rider.frontend.entity.location.ViaLatLng
import via.rider.frontend.entity.ride.RideLocation2
import via.rider.interfaces.IPayloadWithCore
import via.rider.model.AddressEntity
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
import via.rider.statemachine.states.idle.IdleState
import via.rider.statemachine.states.idle.suggestions.SetOnMapDestinationState
import via.smvvm.payload.AlertDialogPayload
import via.statemachine.Event
import via.statemachine.State
import via.statemachine.annotations.AutoEventHandler

/**
 * The event classes listed in this annotation are the ones this handler is declared for. A new
 * idle event class has to be added here as well as handled.
 */
@AutoEventHandler(events = [KeyboardVisibilityChangeEvent::class,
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
    NewPoiPageEvent::class])
/**
 * Idle-state event handler. It takes the route-permission use case and the extra-passengers
 * repository as constructor dependencies.
 */
class IdleEventHandler(private val isRoutePermittedUseCase: IsRoutePermittedUseCase,
                       private val extraPassengersRepository: ExtraPassengersRepository)
    :  BaseIdleEventHandler(), IdleStateEventHandler  {
    companion object {
        /**
         * Always returns a usable IdleStatePayload and never null, so callers can change it
         * without checks. Only an IdleState that already holds an IdleStatePayload gets its own
         * instance back. Any other state gets a new instance, so changes to that result are not
         * seen through the state's payload.
         */
        fun getIdleStatePayload(state: State<*>): IdleStatePayload {
            // Both the state type and the payload type are checked. An IdleState whose payload is
            // null or of another type falls through to the branches below instead of failing the
            // cast.
            if (IdleState::class.java.isAssignableFrom(state.javaClass) && state.payload != null && state.payload is IdleStatePayload) {
                return state.payload as IdleStatePayload
            } else if (state.payload != null && state.payload is IPayloadWithCore) {
                // For a non-idle state whose payload carries a core payload, the new idle payload
                // is built around that core payload. The ride data it holds is carried into idle,
                // while the idle-only fields start from their defaults.
                return IdleStatePayload((state.payload as IPayloadWithCore).corePayload)
            } else {
                // This is the last fallback, for a null payload or one with no core payload. It
                // logs a warning and starts from an empty CorePayload, so any ride data the state
                // held is not carried over.
                logger.warning("getIdleStatePayload() state was not BaseIdleState")
                return IdleStatePayload(CorePayload())
            }
        }

        /**
         * This builds the idle payload with an alert dialog whose message is the exception's
         * message. If the event has no payload, or the exception has no message, the message
         * passed to the builder is null.
         */
        fun withErrorDialog(state: State<*>, event: Event<out Exception>): IdleStatePayload {
            val payload = getIdleStatePayload(state)
            // The dialog is set on the payload that getIdleStatePayload returned. For an IdleState
            // that is the state's own payload object, so the dialog is set on it directly.
            payload.alertDialogPayload = AlertDialogPayload.Builder().setMessage(event.payload?.message).build()
            return payload
        }

        /**
         * This sets the destination either from a manual-selection whitelist entry or from the
         * current location. A non-null whitelist entry takes precedence, and currentLocation is
         * then ignored.
         */
        fun withDestinationSelection(state: State<*>,
                                     manualSelectionWhitelist: RideLocation2?,
                                     currentLocation: ViaLatLng?,
                                     isOriginLocationInZone: Boolean?): IdleStatePayload {
            val payload = getIdleStatePayload(state)
            if (manualSelectionWhitelist != null) {
                // The display text combines the selected polygon's label with the whitelist
                // entry's label. For example, a polygon labelled "North" and an entry labelled
                // "Gate 3" give "North, Gate 3". That text is used for both of the first two
                // AddressEntity fields, and the polygon label alone is used for the third.
                payload.destinationSelectedPolygon.let {
                    val destinationAddress = "${it.label}, ${manualSelectionWhitelist.label}"
                    payload.corePayload.destinationAddress = AddressEntity(destinationAddress, destinationAddress, it.label)
                }
                // The coordinates come from the whitelist entry rather than the current location,
                // so the marker lands on the chosen whitelisted point.
                payload.destinationLatLng = manualSelectionWhitelist.latlng
            } else {
                // When both inputs are null, destinationLatLng keeps whatever value the payload
                // already had. It is not cleared.
                if (currentLocation != null) {
                    payload.destinationLatLng = currentLocation
                }
            }
            // This flag is always overwritten, and its value depends only on whether a whitelist
            // entry was given. A later call without one resets it to false even if an earlier call
            // set it.
            payload.corePayload.isDestinationManuallySelected = manualSelectionWhitelist != null
            payload.readyForProposal = !((isOriginLocationInZone ?: state) is SetOnMapDestinationState)
            return payload
        }

    }


}
