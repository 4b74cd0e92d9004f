/*
 * Declares which 97 event classes an idle-state handler accepts and routes each event of those
 * classes to its own typed handler method, which returns the next State. getHandledEvents
 * publishes the accepted classes. handleEvent first passes the state and event to
 * verifyRequiredState, then compares the event's exact runtime class with the same 97 classes in
 * the same order. It casts on the first match and returns that handler's result, or null when
 * nothing matches. Implementers supply the 97 abstract handlers; the interface holds no fields, so
 * nothing is shared between calls except the State passed in. The list, the branch chain and the
 * declarations have to be kept in step by hand.
 */
package via.rider.statemachine.eventhandlers;

import java.util.Arrays;
import java.util.List;

import via.rider.statemachine.events.activity.ClickActivityBackButtonEvent;
import via.rider.statemachine.events.activity.KeyboardVisibilityChangeEvent;
import via.rider.statemachine.events.idle.AddDestinationToFavoriteAddressPlaceDetailsResponseEvent;
import via.rider.statemachine.events.idle.AddOriginToFavoriteAddressPlaceDetailsResponseEvent;
import via.rider.statemachine.events.idle.AddedFavoriteFinishedEvent;
import via.rider.statemachine.events.idle.AddressPlaceDetailsResponseEvent;
import via.rider.statemachine.events.idle.CameraInZoneChangedEvent;
import via.rider.statemachine.events.idle.ClickAddDestinationSuggestionToFavoriteEvent;
import via.rider.statemachine.events.idle.ClickAddOriginSuggestionToFavoriteEvent;
import via.rider.statemachine.events.idle.ClickClearDestinationAddressInputEvent;
import via.rider.statemachine.events.idle.ClickClearOriginAddressInputEvent;
import via.rider.statemachine.events.idle.ClickDestinationAddressBubbleViewEvent;
import via.rider.statemachine.events.idle.ClickDestinationAddressViewEvent;
import via.rider.statemachine.events.idle.ClickDestinationOutOfZoneButtonEvent;
import via.rider.statemachine.events.idle.ClickDestinationSuggestionEvent;
import via.rider.statemachine.events.idle.ClickDestinationWhitelistSelectedEvent;
import via.rider.statemachine.events.idle.ClickIdleAddPassengerEvent;
import via.rider.statemachine.events.idle.ClickIdleChangePlusOneTypesDoneEvent;
import via.rider.statemachine.events.idle.ClickIdleCurrentLocationButtonEvent;
import via.rider.statemachine.events.idle.ClickIdleEnableLocationServicesDialogNegativeEvent;
import via.rider.statemachine.events.idle.ClickIdleEnableLocationServicesDialogPositiveEvent;
import via.rider.statemachine.events.idle.ClickIdleLocationButtonWithGpsTurnedOffEvent;
import via.rider.statemachine.events.idle.ClickIdleRemovePassengerEvent;
import via.rider.statemachine.events.idle.ClickInactiveManualSelectionDestinationDialogButtonEvent;
import via.rider.statemachine.events.idle.ClickInactiveManualSelectionOriginDialogButtonEvent;
import via.rider.statemachine.events.idle.ClickManualSelectionDestinationListDialogCloseButtonEvent;
import via.rider.statemachine.events.idle.ClickManualSelectionOriginListDialogCloseButtonEvent;
import via.rider.statemachine.events.idle.ClickOriginAddressBubbleViewEvent;
import via.rider.statemachine.events.idle.ClickOriginAddressViewEvent;
import via.rider.statemachine.events.idle.ClickOriginOutOfZoneButtonEvent;
import via.rider.statemachine.events.idle.ClickOriginSuggestionEvent;
import via.rider.statemachine.events.idle.ClickOriginWhitelistSelectedEvent;
import via.rider.statemachine.events.idle.ClickRefreshEmailVerificationEvent;
import via.rider.statemachine.events.idle.ClickRefreshEmailVerificationFinishedEvent;
import via.rider.statemachine.events.idle.ClickSearchDestinationAddressViewEvent;
import via.rider.statemachine.events.idle.ClickSetDestinationEvent;
import via.rider.statemachine.events.idle.ClickSetOnMapEvent;
import via.rider.statemachine.events.idle.ClickSetOriginEvent;
import via.rider.statemachine.events.idle.ClickSwapOriginAndDestinationEvent;
import via.rider.statemachine.events.idle.DestinationAddressInputEditedEvent;
import via.rider.statemachine.events.idle.DestinationAddressSuggestionsResponseEvent;
import via.rider.statemachine.events.idle.DestinationGeocodeAddressResponseEvent;
import via.rider.statemachine.events.idle.DestinationSuggestionsWithDetailsEvent;
import via.rider.statemachine.events.idle.DropoffSuggestionClickEvent;
import via.rider.statemachine.events.idle.DropoffSuggestionManualSelectionClickEvent;
import via.rider.statemachine.events.idle.HomeTimeslotsErrorEvent;
import via.rider.statemachine.events.idle.IdlePlusOneTypesErrorEvent;
import via.rider.statemachine.events.idle.ManualSelectionDestinationErrorEvent;
import via.rider.statemachine.events.idle.ManualSelectionDestinationResponseEvent;
import via.rider.statemachine.events.idle.ManualSelectionOriginErrorEvent;
import via.rider.statemachine.events.idle.ManualSelectionOriginResponseEvent;
import via.rider.statemachine.events.idle.MapMoveToDropoffSuggestionFinishedEvent;
import via.rider.statemachine.events.idle.NewPoiPageEvent;
import via.rider.statemachine.events.idle.OriginAddressInputEditedEvent;
import via.rider.statemachine.events.idle.OriginAddressResponseEvent;
import via.rider.statemachine.events.idle.OriginAddressSuggestionsResponseEvent;
import via.rider.statemachine.events.idle.OriginSuggestionsWithDetailsEvent;
import via.rider.statemachine.events.idle.PickupDropoffBottomStateChangedEvent;
import via.rider.statemachine.events.idle.PickupDropoffBottomStateInitEvent;
import via.rider.statemachine.events.idle.PoiSelectedEvent;
import via.rider.statemachine.events.idle.ResetDestinationEvent;
import via.rider.statemachine.events.idle.ResetOriginEvent;
import via.rider.statemachine.events.idle.ShowOriginManualSelectionBeforeProposalEvent;
import via.rider.statemachine.events.idle.SwapOriginAndDestinationFinishedEvent;
import via.rider.statemachine.events.idle.UpdatedPermittedAreasAfterClickToEditOriginAddressEvent;
import via.rider.statemachine.events.idle.UpdatedPermittedAreasAfterSelectedOriginAddressSuggestionEvent;
import via.rider.statemachine.events.idle.UpdatedPermittedAreasInEditOriginAddressEvent;
import via.rider.statemachine.events.legacy.LegacyResetDropoffEvent;
import via.rider.statemachine.events.legacy.LegacyResetPickupEvent;
import via.rider.statemachine.events.legacy.OnActivePersonaChangedEvent;
import via.rider.statemachine.events.legacy.RefreshViewModelsFromLegacyEvent;
import via.rider.statemachine.events.map.ClickCloseLineDetailsEvent;
import via.rider.statemachine.events.map.ClickDismissPoiSelectionAnimationCanceledEvent;
import via.rider.statemachine.events.map.ClickDismissPoiSelectionAnimationFinishedEvent;
import via.rider.statemachine.events.map.ClickMapMarkerAnimationCanceledEvent;
import via.rider.statemachine.events.map.ClickMapMarkerAnimationFinishedEvent;
import via.rider.statemachine.events.map.ClickMapMarkerEvent;
import via.rider.statemachine.events.map.ClickShowLineDetailsEvent;
import via.rider.statemachine.events.map.MapMoveCanceledEvent;
import via.rider.statemachine.events.map.MapMoveFinishedEvent;
import via.rider.statemachine.events.map.MapMoveStartedEvent;
import via.rider.statemachine.events.map.MapReadyEvent;
import via.rider.statemachine.events.proposal.DeeplinkReceivedEvent;
import via.rider.statemachine.events.proposal.preschedule.ClickExitAppDialogNegativeEvent;
import via.rider.statemachine.events.proposal.preschedule.ClickExitAppDialogPositiveEvent;
import via.rider.statemachine.events.proposal.preschedule.DestinationAddressPlaceDetailsRequestSentEvent;
import via.rider.statemachine.events.proposal.preschedule.error.ClickHomeTimeslotsErrorDialogOkEvent;
import via.rider.statemachine.events.toolbar.ChangePersonaErrorEvent;
import via.rider.statemachine.events.toolbar.ChangePersonaRequestSent;
import via.rider.statemachine.events.toolbar.ClickNegativeWavConfirmationEvent;
import via.rider.statemachine.events.toolbar.ClickPositiveWavConfirmationEvent;
import via.rider.statemachine.events.toolbar.ClickToolbarWavButtonEvent;
import via.rider.statemachine.events.toolbar.PaymentMethodClickedEvent;
import via.rider.statemachine.events.toolbar.PersonaChangeResponseEvent;
import via.rider.statemachine.events.toolbar.ProfileSwitcherClickedEvent;
import via.rider.statemachine.events.toolbar.WavToggleUpdateErrorEvent;
import via.rider.statemachine.events.toolbar.WavToggleUpdateResponseEvent;
import via.statemachine.Event;
import via.statemachine.State;
import via.statemachine.interfaces.IEventHandler;

/**
 * A concrete implementer must define all 97 abstract handle methods, because the two default
 * methods supply only the list of classes and the routing. Overriding getHandledEvents or
 * handleEvent in an implementer breaks that pairing, so an override of one has to be checked
 * against the other.
 */
public interface IdleStateEventHandler extends IEventHandler {

    /**
     * Returns the accepted classes in exactly the order handleEvent tests them. A class added here
     * without a matching branch below is routed nowhere, and handleEvent returns null for it.
     */
    @Override
    default List<Class<? extends Event>> getHandledEvents() {
        // Arrays.asList wraps a fresh array on each call, so callers get a new fixed-size list
        // every time. set is allowed, but add or remove throws UnsupportedOperationException, so
        // code that wants to extend the set must copy it first. The 97 entries hold no duplicates.
        return Arrays.asList(
                KeyboardVisibilityChangeEvent.class,
                ClickActivityBackButtonEvent.class,
                OriginSuggestionsWithDetailsEvent.class,
                DestinationSuggestionsWithDetailsEvent.class,
                ClickOriginSuggestionEvent.class,
                ClickDestinationSuggestionEvent.class,
                ClickSetOriginEvent.class,
                ClickOriginAddressViewEvent.class,
                ClickDestinationAddressViewEvent.class,
                MapMoveStartedEvent.class,
                MapMoveFinishedEvent.class,
                MapMoveCanceledEvent.class,
                ResetOriginEvent.class,
                ResetDestinationEvent.class,
                ClickClearOriginAddressInputEvent.class,
                OriginAddressSuggestionsResponseEvent.class,
                DestinationAddressSuggestionsResponseEvent.class,
                ClickClearDestinationAddressInputEvent.class,
                OriginAddressInputEditedEvent.class,
                DestinationAddressInputEditedEvent.class,
                ClickIdleAddPassengerEvent.class,
                ClickIdleRemovePassengerEvent.class,
                OriginAddressResponseEvent.class,
                DestinationGeocodeAddressResponseEvent.class,
                PaymentMethodClickedEvent.class,
                ProfileSwitcherClickedEvent.class,
                ChangePersonaRequestSent.class,
                ChangePersonaErrorEvent.class,
                PersonaChangeResponseEvent.class,
                MapReadyEvent.class,
                ClickIdleCurrentLocationButtonEvent.class,
                DeeplinkReceivedEvent.class,
                CameraInZoneChangedEvent.class,
                ManualSelectionOriginResponseEvent.class,
                ManualSelectionOriginErrorEvent.class,
                HomeTimeslotsErrorEvent.class,
                ClickInactiveManualSelectionOriginDialogButtonEvent.class,
                ClickManualSelectionOriginListDialogCloseButtonEvent.class,
                ClickOriginWhitelistSelectedEvent.class,
                ClickSetDestinationEvent.class,
                ManualSelectionDestinationResponseEvent.class,
                ManualSelectionDestinationErrorEvent.class,
                ClickInactiveManualSelectionDestinationDialogButtonEvent.class,
                ClickManualSelectionDestinationListDialogCloseButtonEvent.class,
                ClickDestinationWhitelistSelectedEvent.class,
                ClickMapMarkerAnimationFinishedEvent.class,
                ClickMapMarkerAnimationCanceledEvent.class,
                PoiSelectedEvent.class,
                DropoffSuggestionClickEvent.class,
                DropoffSuggestionManualSelectionClickEvent.class,
                MapMoveToDropoffSuggestionFinishedEvent.class,
                ClickMapMarkerEvent.class,
                PickupDropoffBottomStateChangedEvent.class,
                ClickSetOnMapEvent.class,
                DestinationAddressPlaceDetailsRequestSentEvent.class,
                AddressPlaceDetailsResponseEvent.class,
                ClickOriginAddressBubbleViewEvent.class,
                ClickDestinationAddressBubbleViewEvent.class,
                ClickExitAppDialogPositiveEvent.class,
                ClickExitAppDialogNegativeEvent.class,
                ClickIdleChangePlusOneTypesDoneEvent.class,
                IdlePlusOneTypesErrorEvent.class,
                ClickSwapOriginAndDestinationEvent.class,
                SwapOriginAndDestinationFinishedEvent.class,
                OnActivePersonaChangedEvent.class,
                ClickOriginOutOfZoneButtonEvent.class,
                ClickDestinationOutOfZoneButtonEvent.class,
                ClickAddDestinationSuggestionToFavoriteEvent.class,
                ClickAddOriginSuggestionToFavoriteEvent.class,
                AddDestinationToFavoriteAddressPlaceDetailsResponseEvent.class,
                AddOriginToFavoriteAddressPlaceDetailsResponseEvent.class,
                AddedFavoriteFinishedEvent.class,
                ClickToolbarWavButtonEvent.class,
                ClickPositiveWavConfirmationEvent.class,
                ClickNegativeWavConfirmationEvent.class,
                WavToggleUpdateResponseEvent.class,
                WavToggleUpdateErrorEvent.class,
                ClickIdleLocationButtonWithGpsTurnedOffEvent.class,
                ClickIdleEnableLocationServicesDialogPositiveEvent.class,
                ClickHomeTimeslotsErrorDialogOkEvent.class,
                ClickIdleEnableLocationServicesDialogNegativeEvent.class,
                PickupDropoffBottomStateInitEvent.class,
                ClickDismissPoiSelectionAnimationFinishedEvent.class,
                ClickDismissPoiSelectionAnimationCanceledEvent.class,
                ShowOriginManualSelectionBeforeProposalEvent.class,
                UpdatedPermittedAreasInEditOriginAddressEvent.class,
                UpdatedPermittedAreasAfterSelectedOriginAddressSuggestionEvent.class,
                UpdatedPermittedAreasAfterClickToEditOriginAddressEvent.class,
                ClickRefreshEmailVerificationEvent.class,
                ClickRefreshEmailVerificationFinishedEvent.class,
                ClickSearchDestinationAddressViewEvent.class,
                RefreshViewModelsFromLegacyEvent.class,
                ClickShowLineDetailsEvent.class,
                ClickCloseLineDetailsEvent.class,
                LegacyResetDropoffEvent.class,
                LegacyResetPickupEvent.class,
                NewPoiPageEvent.class);
    }

    /**
     * Matching uses Class.equals on event.getClass(), not instanceof. An event whose class extends
     * a listed one therefore matches no branch and gets null back, even though its superclass
     * appears in getHandledEvents. Adding an event means touching three places: an entry in
     * getHandledEvents, an else-if branch here and an abstract method below.
     */
    @Override
    default State handleEvent(State currentState, Event event) {
        // Runs unconditionally before any branch, so whatever it checks about the state and event
        // applies to all 97 handlers and to unmatched events alike. No handler is reached if this
        // call throws.
        verifyRequiredState(currentState, event);
        // Stays null when no branch matches, because the chain ends without a final else. That
        // null is how an event outside the 97 classes comes back to the caller.
        State nextState = null;
        // The 97 classes are distinct and compared by exact equality, so at most one branch can
        // fire and the order affects only cost. For example, a MapMoveFinishedEvent matches on the
        // 11th test, while a NewPoiPageEvent is reached only after 96 failed tests. A null event
        // that gets past verifyRequiredState throws NullPointerException at this first getClass
        // call.
        if (KeyboardVisibilityChangeEvent.class.equals(event.getClass())) {
                // This cast cannot throw ClassCastException, since the test just above proved the
                // runtime class is exactly KeyboardVisibilityChangeEvent. Every later branch pairs
                // its test and its cast with the same class in the same way.
                nextState = handleKeyboardVisibilityChanged(currentState, (KeyboardVisibilityChangeEvent) event);
            } else if (ClickActivityBackButtonEvent.class.equals(event.getClass())) {
                // Second test. Like the keyboard event, ClickActivityBackButtonEvent comes from
                // the activity package; the rest of the chain mixes idle, map, toolbar, proposal
                // and legacy event packages under this one handler.
                nextState = handleClickActivityBackButton(currentState, (ClickActivityBackButtonEvent) event);
            } else if (OriginSuggestionsWithDetailsEvent.class.equals(event.getClass())) {
                nextState = handleOriginSuggestionsWithDetails(currentState, (OriginSuggestionsWithDetailsEvent) event);
            } else if (DestinationSuggestionsWithDetailsEvent.class.equals(event.getClass())) {
                nextState = handleDestinationSuggestionsWithDetails(currentState, (DestinationSuggestionsWithDetailsEvent) event);
            } else if (ClickOriginSuggestionEvent.class.equals(event.getClass())) {
                nextState = handleClickOriginSuggestion(currentState, (ClickOriginSuggestionEvent) event);
            } else if (ClickDestinationSuggestionEvent.class.equals(event.getClass())) {
                nextState = handleClickDestinationSuggestion(currentState, (ClickDestinationSuggestionEvent) event);
            } else if (ClickSetOriginEvent.class.equals(event.getClass())) {
                nextState = handleClickSetOrigin(currentState, (ClickSetOriginEvent) event);
            } else if (ClickOriginAddressViewEvent.class.equals(event.getClass())) {
                nextState = handleClickOriginAddressView(currentState, (ClickOriginAddressViewEvent) event);
            } else if (ClickDestinationAddressViewEvent.class.equals(event.getClass())) {
                nextState = handleClickDestinationAddressView(currentState, (ClickDestinationAddressViewEvent) event);
            } else if (MapMoveStartedEvent.class.equals(event.getClass())) {
                // MapMoveStarted, MapMoveFinished and MapMoveCanceled are three unrelated
                // branches. handleEvent keeps nothing between calls, so any link between a start
                // and its finish or cancel must be carried by the returned State or by the
                // implementer.
                nextState = handleMapMoveStarted(currentState, (MapMoveStartedEvent) event);
            } else if (MapMoveFinishedEvent.class.equals(event.getClass())) {
                nextState = handleMapMoveFinished(currentState, (MapMoveFinishedEvent) event);
            } else if (MapMoveCanceledEvent.class.equals(event.getClass())) {
                nextState = handleMapMoveCanceled(currentState, (MapMoveCanceledEvent) event);
            } else if (ResetOriginEvent.class.equals(event.getClass())) {
                nextState = handleResetOrigin(currentState, (ResetOriginEvent) event);
            } else if (ResetDestinationEvent.class.equals(event.getClass())) {
                nextState = handleResetDestination(currentState, (ResetDestinationEvent) event);
            } else if (ClickClearOriginAddressInputEvent.class.equals(event.getClass())) {
                nextState = handleClickClearOriginAddressInput(currentState, (ClickClearOriginAddressInputEvent) event);
            } else if (OriginAddressSuggestionsResponseEvent.class.equals(event.getClass())) {
                nextState = handleOriginAddressSuggestionsResponse(currentState, (OriginAddressSuggestionsResponseEvent) event);
            } else if (DestinationAddressSuggestionsResponseEvent.class.equals(event.getClass())) {
                nextState = handleDestinationAddressSuggestionsResponse(currentState, (DestinationAddressSuggestionsResponseEvent) event);
            } else if (ClickClearDestinationAddressInputEvent.class.equals(event.getClass())) {
                nextState = handleClickClearDestinationAddressInput(currentState, (ClickClearDestinationAddressInputEvent) event);
            } else if (OriginAddressInputEditedEvent.class.equals(event.getClass())) {
                nextState = handleOriginAddressInputEdited(currentState, (OriginAddressInputEditedEvent) event);
            } else if (DestinationAddressInputEditedEvent.class.equals(event.getClass())) {
                nextState = handleDestinationAddressInputEdited(currentState, (DestinationAddressInputEditedEvent) event);
            } else if (ClickIdleAddPassengerEvent.class.equals(event.getClass())) {
                nextState = handleClickIdleAddPassenger(currentState, (ClickIdleAddPassengerEvent) event);
            } else if (ClickIdleRemovePassengerEvent.class.equals(event.getClass())) {
                nextState = handleClickIdleRemovePassenger(currentState, (ClickIdleRemovePassengerEvent) event);
            } else if (OriginAddressResponseEvent.class.equals(event.getClass())) {
                nextState = handleOriginAddressResponse(currentState, (OriginAddressResponseEvent) event);
            } else if (DestinationGeocodeAddressResponseEvent.class.equals(event.getClass())) {
                nextState = handleDestinationGeocodeAddressResponse(currentState, (DestinationGeocodeAddressResponseEvent) event);
            } else if (PaymentMethodClickedEvent.class.equals(event.getClass())) {
                nextState = handlePaymentMethodClicked(currentState, (PaymentMethodClickedEvent) event);
            } else if (ProfileSwitcherClickedEvent.class.equals(event.getClass())) {
                nextState = handleProfileSwitcherClicked(currentState, (ProfileSwitcherClickedEvent) event);
            } else if (ChangePersonaRequestSent.class.equals(event.getClass())) {
                // ChangePersonaRequestSent has no Event suffix, unlike its neighbours, yet it is
                // matched the same way, by exact class, as the 27th test.
                nextState = handleChangePersonaRequestSent(currentState, (ChangePersonaRequestSent) event);
            } else if (ChangePersonaErrorEvent.class.equals(event.getClass())) {
                nextState = handleChangePersonaError(currentState, (ChangePersonaErrorEvent) event);
            } else if (PersonaChangeResponseEvent.class.equals(event.getClass())) {
                nextState = handlePersonaChangeResponse(currentState, (PersonaChangeResponseEvent) event);
            } else if (MapReadyEvent.class.equals(event.getClass())) {
                nextState = handleMapReady(currentState, (MapReadyEvent) event);
            } else if (ClickIdleCurrentLocationButtonEvent.class.equals(event.getClass())) {
                nextState = handleClickIdleCurrentLocationButton(currentState, (ClickIdleCurrentLocationButtonEvent) event);
            } else if (DeeplinkReceivedEvent.class.equals(event.getClass())) {
                nextState = handleDeeplinkReceived(currentState, (DeeplinkReceivedEvent) event);
            } else if (CameraInZoneChangedEvent.class.equals(event.getClass())) {
                nextState = handleCameraInZoneChanged(currentState, (CameraInZoneChangedEvent) event);
            } else if (ManualSelectionOriginResponseEvent.class.equals(event.getClass())) {
                nextState = handleManualSelectionOriginResponse(currentState, (ManualSelectionOriginResponseEvent) event);
            } else if (ManualSelectionOriginErrorEvent.class.equals(event.getClass())) {
                // Responses and errors arrive as separate classes, so success and failure of
                // manual origin selection go to different handlers. Nothing here catches
                // exceptions, so one thrown by any handler leaves handleEvent without returning a
                // state.
                nextState = handleManualSelectionOriginError(currentState, (ManualSelectionOriginErrorEvent) event);
            } else if (HomeTimeslotsErrorEvent.class.equals(event.getClass())) {
                nextState = handleHomeTimeslotsError(currentState, (HomeTimeslotsErrorEvent) event);
            } else if (ClickInactiveManualSelectionOriginDialogButtonEvent.class.equals(event.getClass())) {
                nextState = handleClickInactiveManualSelectionOriginDialogButton(currentState, (ClickInactiveManualSelectionOriginDialogButtonEvent) event);
            } else if (ClickManualSelectionOriginListDialogCloseButtonEvent.class.equals(event.getClass())) {
                // The handler name drops the word Button that appears in the event class name, so
                // searching for the event's name minus its Event suffix does not find this method.
                nextState = handleClickManualSelectionOriginListDialogClose(currentState, (ClickManualSelectionOriginListDialogCloseButtonEvent) event);
            } else if (ClickOriginWhitelistSelectedEvent.class.equals(event.getClass())) {
                nextState = handleClickOriginWhitelistSelected(currentState, (ClickOriginWhitelistSelectedEvent) event);
            } else if (ClickSetDestinationEvent.class.equals(event.getClass())) {
                nextState = handleClickSetDestination(currentState, (ClickSetDestinationEvent) event);
            } else if (ManualSelectionDestinationResponseEvent.class.equals(event.getClass())) {
                nextState = handleManualSelectionDestinationResponse(currentState, (ManualSelectionDestinationResponseEvent) event);
            } else if (ManualSelectionDestinationErrorEvent.class.equals(event.getClass())) {
                nextState = handleManualSelectionDestinationError(currentState, (ManualSelectionDestinationErrorEvent) event);
            } else if (ClickInactiveManualSelectionDestinationDialogButtonEvent.class.equals(event.getClass())) {
                nextState = handleClickInactiveManualSelectionDestinationDialogButton(currentState, (ClickInactiveManualSelectionDestinationDialogButtonEvent) event);
            } else if (ClickManualSelectionDestinationListDialogCloseButtonEvent.class.equals(event.getClass())) {
                // The same naming gap as the origin list dialog: the destination close-button
                // event goes to a method whose name omits Button.
                nextState = handleClickManualSelectionDestinationListDialogClose(currentState, (ClickManualSelectionDestinationListDialogCloseButtonEvent) event);
            } else if (ClickDestinationWhitelistSelectedEvent.class.equals(event.getClass())) {
                nextState = handleClickDestinationWhitelistSelected(currentState, (ClickDestinationWhitelistSelectedEvent) event);
            } else if (ClickMapMarkerAnimationFinishedEvent.class.equals(event.getClass())) {
                nextState = handleClickMapMarkerAnimationFinished(currentState, (ClickMapMarkerAnimationFinishedEvent) event);
            } else if (ClickMapMarkerAnimationCanceledEvent.class.equals(event.getClass())) {
                nextState = handleClickMapMarkerAnimationCanceled(currentState, (ClickMapMarkerAnimationCanceledEvent) event);
            } else if (PoiSelectedEvent.class.equals(event.getClass())) {
                nextState = handlePoiSelected(currentState, (PoiSelectedEvent) event);
            } else if (DropoffSuggestionClickEvent.class.equals(event.getClass())) {
                nextState = handleDropoffSuggestionClick(currentState, (DropoffSuggestionClickEvent) event);
            } else if (DropoffSuggestionManualSelectionClickEvent.class.equals(event.getClass())) {
                nextState = handleDropoffSuggestionManualSelectionClick(currentState, (DropoffSuggestionManualSelectionClickEvent) event);
            } else if (MapMoveToDropoffSuggestionFinishedEvent.class.equals(event.getClass())) {
                nextState = handleMapMoveToDropoffSuggestionFinished(currentState, (MapMoveToDropoffSuggestionFinishedEvent) event);
            } else if (ClickMapMarkerEvent.class.equals(event.getClass())) {
                // ClickMapMarkerEvent is the 52nd test, after its animation finished and canceled
                // events at 46 and 47. Since only one class can match, placing the click after
                // those events changes nothing but cost.
                nextState = handleClickMapMarker(currentState, (ClickMapMarkerEvent) event);
            } else if (PickupDropoffBottomStateChangedEvent.class.equals(event.getClass())) {
                nextState = handlePickupDropoffBottomStateChanged(currentState, (PickupDropoffBottomStateChangedEvent) event);
            } else if (ClickSetOnMapEvent.class.equals(event.getClass())) {
                nextState = handleClickSetOnMap(currentState, (ClickSetOnMapEvent) event);
            } else if (DestinationAddressPlaceDetailsRequestSentEvent.class.equals(event.getClass())) {
                nextState = handleDestinationAddressPlaceDetailsRequestSent(currentState, (DestinationAddressPlaceDetailsRequestSentEvent) event);
            } else if (AddressPlaceDetailsResponseEvent.class.equals(event.getClass())) {
                nextState = handleAddressPlaceDetailsResponse(currentState, (AddressPlaceDetailsResponseEvent) event);
            } else if (ClickOriginAddressBubbleViewEvent.class.equals(event.getClass())) {
                nextState = handleClickOriginAddressBubbleView(currentState, (ClickOriginAddressBubbleViewEvent) event);
            } else if (ClickDestinationAddressBubbleViewEvent.class.equals(event.getClass())) {
                nextState = handleClickDestinationAddressBubbleView(currentState, (ClickDestinationAddressBubbleViewEvent) event);
            } else if (ClickExitAppDialogPositiveEvent.class.equals(event.getClass())) {
                nextState = handleClickExitAppDialogPositive(currentState, (ClickExitAppDialogPositiveEvent) event);
            } else if (ClickExitAppDialogNegativeEvent.class.equals(event.getClass())) {
                nextState = handleClickExitAppDialogNegative(currentState, (ClickExitAppDialogNegativeEvent) event);
            } else if (ClickIdleChangePlusOneTypesDoneEvent.class.equals(event.getClass())) {
                nextState = handleClickIdleChangePlusOneTypesDone(currentState, (ClickIdleChangePlusOneTypesDoneEvent) event);
            } else if (IdlePlusOneTypesErrorEvent.class.equals(event.getClass())) {
                nextState = handleIdlePlusOneTypesError(currentState, (IdlePlusOneTypesErrorEvent) event);
            } else if (ClickSwapOriginAndDestinationEvent.class.equals(event.getClass())) {
                // The swap click (63rd test) and its finished event (64th) are separate branches.
                // Any waiting between them has to be expressed through the returned State, since
                // this method routes only one event per call.
                nextState = handleClickSwapOriginAndDestination(currentState, (ClickSwapOriginAndDestinationEvent) event);
            } else if (SwapOriginAndDestinationFinishedEvent.class.equals(event.getClass())) {
                nextState = handleSwapOriginAndDestinationFinished(currentState, (SwapOriginAndDestinationFinishedEvent) event);
            } else if (OnActivePersonaChangedEvent.class.equals(event.getClass())) {
                nextState = handleOnActivePersonaChanged(currentState, (OnActivePersonaChangedEvent) event);
            } else if (ClickOriginOutOfZoneButtonEvent.class.equals(event.getClass())) {
                nextState = handleClickOriginOutOfZoneButton(currentState, (ClickOriginOutOfZoneButtonEvent) event);
            } else if (ClickDestinationOutOfZoneButtonEvent.class.equals(event.getClass())) {
                nextState = handleClickDestinationOutOfZoneButton(currentState, (ClickDestinationOutOfZoneButtonEvent) event);
            } else if (ClickAddDestinationSuggestionToFavoriteEvent.class.equals(event.getClass())) {
                nextState = handleClickAddDestinationSuggestionToFavorite(currentState, (ClickAddDestinationSuggestionToFavoriteEvent) event);
            } else if (ClickAddOriginSuggestionToFavoriteEvent.class.equals(event.getClass())) {
                nextState = handleClickAddOriginSuggestionToFavorite(currentState, (ClickAddOriginSuggestionToFavoriteEvent) event);
            } else if (AddDestinationToFavoriteAddressPlaceDetailsResponseEvent.class.equals(event.getClass())) {
                nextState = handleAddDestinationToFavoriteAddressPlaceDetailsResponse(currentState, (AddDestinationToFavoriteAddressPlaceDetailsResponseEvent) event);
            } else if (AddOriginToFavoriteAddressPlaceDetailsResponseEvent.class.equals(event.getClass())) {
                nextState = handleAddOriginToFavoriteAddressPlaceDetailsResponse(currentState, (AddOriginToFavoriteAddressPlaceDetailsResponseEvent) event);
            } else if (AddedFavoriteFinishedEvent.class.equals(event.getClass())) {
                nextState = handleAddedFavoriteFinished(currentState, (AddedFavoriteFinishedEvent) event);
            } else if (ClickToolbarWavButtonEvent.class.equals(event.getClass())) {
                nextState = handleClickToolbarWavButton(currentState, (ClickToolbarWavButtonEvent) event);
            } else if (ClickPositiveWavConfirmationEvent.class.equals(event.getClass())) {
                nextState = handleClickPositiveWavConfirmation(currentState, (ClickPositiveWavConfirmationEvent) event);
            } else if (ClickNegativeWavConfirmationEvent.class.equals(event.getClass())) {
                nextState = handleClickNegativeWavConfirmation(currentState, (ClickNegativeWavConfirmationEvent) event);
            } else if (WavToggleUpdateResponseEvent.class.equals(event.getClass())) {
                nextState = handleWavToggleUpdateResponse(currentState, (WavToggleUpdateResponseEvent) event);
            } else if (WavToggleUpdateErrorEvent.class.equals(event.getClass())) {
                nextState = handleWavToggleUpdateError(currentState, (WavToggleUpdateErrorEvent) event);
            } else if (ClickIdleLocationButtonWithGpsTurnedOffEvent.class.equals(event.getClass())) {
                nextState = handleClickIdleLocationButtonWithGpsTurnedOff(currentState, (ClickIdleLocationButtonWithGpsTurnedOffEvent) event);
            } else if (ClickIdleEnableLocationServicesDialogPositiveEvent.class.equals(event.getClass())) {
                nextState = handleClickIdleEnableLocationServicesDialogPositive(currentState, (ClickIdleEnableLocationServicesDialogPositiveEvent) event);
            } else if (ClickHomeTimeslotsErrorDialogOkEvent.class.equals(event.getClass())) {
                nextState = handleClickHomeTimeslotsErrorDialogOk(currentState, (ClickHomeTimeslotsErrorDialogOkEvent) event);
            } else if (ClickIdleEnableLocationServicesDialogNegativeEvent.class.equals(event.getClass())) {
                nextState = handleClickIdleEnableLocationServicesDialogNegative(currentState, (ClickIdleEnableLocationServicesDialogNegativeEvent) event);
            } else if (PickupDropoffBottomStateInitEvent.class.equals(event.getClass())) {
                nextState = handlePickupDropoffBottomStateInit(currentState, (PickupDropoffBottomStateInitEvent) event);
            } else if (ClickDismissPoiSelectionAnimationFinishedEvent.class.equals(event.getClass())) {
                nextState = handleClickDismissPoiSelectionAnimationFinished(currentState, (ClickDismissPoiSelectionAnimationFinishedEvent) event);
            } else if (ClickDismissPoiSelectionAnimationCanceledEvent.class.equals(event.getClass())) {
                nextState = handleClickDismissPoiSelectionAnimationCanceled(currentState, (ClickDismissPoiSelectionAnimationCanceledEvent) event);
            } else if (ShowOriginManualSelectionBeforeProposalEvent.class.equals(event.getClass())) {
                nextState = handleShowOriginManualSelectionBeforeProposal(currentState, (ShowOriginManualSelectionBeforeProposalEvent) event);
            } else if (UpdatedPermittedAreasInEditOriginAddressEvent.class.equals(event.getClass())) {
                nextState = handleUpdatedPermittedAreasInEditOriginAddress(currentState, (UpdatedPermittedAreasInEditOriginAddressEvent) event);
            } else if (UpdatedPermittedAreasAfterSelectedOriginAddressSuggestionEvent.class.equals(event.getClass())) {
                nextState = handleUpdatedPermittedAreasAfterSelectedOriginAddressSuggestion(currentState, (UpdatedPermittedAreasAfterSelectedOriginAddressSuggestionEvent) event);
            } else if (UpdatedPermittedAreasAfterClickToEditOriginAddressEvent.class.equals(event.getClass())) {
                nextState = handleUpdatedPermittedAreasAfterClickToEditOriginAddress(currentState, (UpdatedPermittedAreasAfterClickToEditOriginAddressEvent) event);
            } else if (ClickRefreshEmailVerificationEvent.class.equals(event.getClass())) {
                nextState = handleClickRefreshEmailVerification(currentState, (ClickRefreshEmailVerificationEvent) event);
            } else if (ClickRefreshEmailVerificationFinishedEvent.class.equals(event.getClass())) {
                nextState = handleClickRefreshEmailVerificationFinished(currentState, (ClickRefreshEmailVerificationFinishedEvent) event);
            } else if (ClickSearchDestinationAddressViewEvent.class.equals(event.getClass())) {
                nextState = handleClickSearchDestinationAddressView(currentState, (ClickSearchDestinationAddressViewEvent) event);
            } else if (RefreshViewModelsFromLegacyEvent.class.equals(event.getClass())) {
                nextState = handleRefreshViewModelsFromLegacy(currentState, (RefreshViewModelsFromLegacyEvent) event);
            } else if (ClickShowLineDetailsEvent.class.equals(event.getClass())) {
                nextState = handleClickShowLineDetails(currentState, (ClickShowLineDetailsEvent) event);
            } else if (ClickCloseLineDetailsEvent.class.equals(event.getClass())) {
                nextState = handleClickCloseLineDetails(currentState, (ClickCloseLineDetailsEvent) event);
            } else if (LegacyResetDropoffEvent.class.equals(event.getClass())) {
                nextState = handleLegacyResetDropoff(currentState, (LegacyResetDropoffEvent) event);
            } else if (LegacyResetPickupEvent.class.equals(event.getClass())) {
                nextState = handleLegacyResetPickup(currentState, (LegacyResetPickupEvent) event);
            } else if (NewPoiPageEvent.class.equals(event.getClass())) {
                // Last of the 97 tests. An event matching none of the classes above skips every
                // handler and leaves nextState null.
                nextState = handleNewPoiPage(currentState, (NewPoiPageEvent) event);
            }
        // The matched handler's result passes through unchanged, so a handler that returns null
        // looks to the caller exactly like an event this interface does not handle.
        return nextState;
    }

    /**
     * Declarations are not in list order, and their order has no effect, since handleEvent calls
     * each method by name and parameter type. Keyboard visibility changes arrive here from the
     * first test in the chain, so they cost one comparison.
     */
    State handleKeyboardVisibilityChanged(State currentState, KeyboardVisibilityChangeEvent event);

    /**
     * Reached at the 67th test. The origin counterpart, handleClickOriginOutOfZoneButton, is a
     * separate method taking its own event class, so the two sides never share a handler.
     */
    State handleClickDestinationOutOfZoneButton(State currentState, ClickDestinationOutOfZoneButtonEvent event);

    /**
     * Called for the 84th class; the finished counterpart,
     * handleClickDismissPoiSelectionAnimationFinished, is the 83rd. Whichever of the two arrives
     * is handled alone, and the dispatcher does not pair them.
     */
    State handleClickDismissPoiSelectionAnimationCanceled(State currentState, ClickDismissPoiSelectionAnimationCanceledEvent event);

    /**
     * Reached at test 53. PickupDropoffBottomStateInitEvent, at test 82, goes to
     * handlePickupDropoffBottomStateInit instead, so the init event and later changes of that
     * bottom state are split across two methods.
     */
    State handlePickupDropoffBottomStateChanged(State currentState, PickupDropoffBottomStateChangedEvent event);

    /**
     * Routed from the 92nd test. It is one of four legacy-package events routed here, alongside
     * OnActivePersonaChangedEvent at test 65 and the two legacy reset events at 95 and 96.
     */
    State handleRefreshViewModelsFromLegacy(State currentState, RefreshViewModelsFromLegacyEvent event);

    /**
     * First of five favorite-related classes, tests 68 to 72. They are two clicks, two
     * place-details responses split by origin and destination, and one finished event, each with
     * its own method.
     */
    State handleClickAddDestinationSuggestionToFavorite(State currentState, ClickAddDestinationSuggestionToFavoriteEvent event);

    State handleManualSelectionDestinationError(State currentState, ManualSelectionDestinationErrorEvent event);

    /**
     * Add and remove passenger are tests 21 and 22 and go to two methods. The dispatcher applies
     * no bound to repeated clicks, so any limit on the count lies outside this routing.
     */
    State handleClickIdleAddPassenger(State currentState, ClickIdleAddPassengerEvent event);

    /**
     * One of five Wav-named classes at tests 73 to 77: the toolbar click, the positive and
     * negative confirmations, and the response and error of the update. Each has its own method.
     */
    State handleWavToggleUpdateResponse(State currentState, WavToggleUpdateResponseEvent event);

    /**
     * Started is the 10th test. handleMapMoveFinished and handleMapMoveCanceled handle the other
     * two map-move classes, each reached through its own branch.
     */
    State handleMapMoveStarted(State currentState, MapMoveStartedEvent event);

    /**
     * Test 72, the last of the favorite group. It is routed independently of the click and
     * response events before it, and handleEvent checks no ordering among them.
     */
    State handleAddedFavoriteFinished(State currentState, AddedFavoriteFinishedEvent event);

    State handleClickAddOriginSuggestionToFavorite(State currentState, ClickAddOriginSuggestionToFavoriteEvent event);

    State handleClickToolbarWavButton(State currentState, ClickToolbarWavButtonEvent event);

    /**
     * Test 70. The origin twin, AddOriginToFavoriteAddressPlaceDetailsResponseEvent at 71, goes to
     * handleAddOriginToFavoriteAddressPlaceDetailsResponse, and AddressPlaceDetailsResponseEvent
     * goes to handleAddressPlaceDetailsResponse instead.
     */
    State handleAddDestinationToFavoriteAddressPlaceDetailsResponse(State currentState, AddDestinationToFavoriteAddressPlaceDetailsResponseEvent event);

    State handleSwapOriginAndDestinationFinished(State currentState, SwapOriginAndDestinationFinishedEvent event);

    /**
     * Test 80. It comes from the proposal.preschedule.error package and pairs by name with
     * HomeTimeslotsErrorEvent at test 36, whose own handler is handleHomeTimeslotsError.
     */
    State handleClickHomeTimeslotsErrorDialogOk(State currentState, ClickHomeTimeslotsErrorDialogOkEvent event);

    /**
     * Test 11, so a finished map move costs 11 equality checks before this handler runs.
     */
    State handleMapMoveFinished(State currentState, MapMoveFinishedEvent event);

    /**
     * Tests 89 and 90 split the email-verification refresh into a click and a finished event. The
     * dispatcher does not require the click to arrive first.
     */
    State handleClickRefreshEmailVerification(State currentState, ClickRefreshEmailVerificationEvent event);

    State handleWavToggleUpdateError(State currentState, WavToggleUpdateErrorEvent event);

    State handleDestinationAddressPlaceDetailsRequestSent(State currentState, DestinationAddressPlaceDetailsRequestSentEvent event);

    /**
     * Test 56. This single class is routed to one method, unlike the favorite flow, which uses
     * separate destination and origin place-details response classes at 70 and 71.
     */
    State handleAddressPlaceDetailsResponse(State currentState, AddressPlaceDetailsResponseEvent event);

    /**
     * Tests 46 and 47 route finished and canceled marker animations to separate methods, so code
     * that must run on either outcome has to be reachable from both handlers.
     */
    State handleClickMapMarkerAnimationFinished(State currentState, ClickMapMarkerAnimationFinishedEvent event);

    State handleClickClearOriginAddressInput(State currentState, ClickClearOriginAddressInputEvent event);

    /**
     * One of three UpdatedPermittedAreas classes, tests 86 to 88. Each is tied by name to a
     * different origin-editing step and has its own method, so a change to permitted-area handling
     * may involve all three.
     */
    State handleUpdatedPermittedAreasAfterSelectedOriginAddressSuggestion(State currentState, UpdatedPermittedAreasAfterSelectedOriginAddressSuggestionEvent event);

    State handleDestinationGeocodeAddressResponse(State currentState, DestinationGeocodeAddressResponseEvent event);

    State handleShowOriginManualSelectionBeforeProposal(State currentState, ShowOriginManualSelectionBeforeProposalEvent event);

    State handleClickSetOnMap(State currentState, ClickSetOnMapEvent event);

    /**
     * NewPoiPageEvent is the 97th and last test, the most expensive to reach: 96 equality checks
     * fail before this method is called.
     */
    State handleNewPoiPage(State currentState, NewPoiPageEvent event);

    /**
     * The origin and destination suggestion responses are tests 16 and 17. They are distinct from
     * the with-details pair at tests 3 and 4, so four methods cover suggestion results.
     */
    State handleDestinationAddressSuggestionsResponse(State currentState, DestinationAddressSuggestionsResponseEvent event);

    State handleUpdatedPermittedAreasAfterClickToEditOriginAddress(State currentState, UpdatedPermittedAreasAfterClickToEditOriginAddressEvent event);

    State handleOriginAddressSuggestionsResponse(State currentState, OriginAddressSuggestionsResponseEvent event);

    /**
     * Test 30. A MapReadyEvent is routed like any other class; nothing here holds back map-related
     * events until one has been seen.
     */
    State handleMapReady(State currentState, MapReadyEvent event);

    /**
     * Takes ClickManualSelectionOriginListDialogCloseButtonEvent despite its shorter name, and is
     * reached at test 38.
     */
    State handleClickManualSelectionOriginListDialogClose(State currentState, ClickManualSelectionOriginListDialogCloseButtonEvent event);

    State handleClickExitAppDialogPositive(State currentState, ClickExitAppDialogPositiveEvent event);

    /**
     * Test 5. A click on an origin suggestion is a different class from
     * ClickAddOriginSuggestionToFavoriteEvent at 69, which goes to
     * handleClickAddOriginSuggestionToFavorite.
     */
    State handleClickOriginSuggestion(State currentState, ClickOriginSuggestionEvent event);

    State handleClickShowLineDetails(State currentState, ClickShowLineDetailsEvent event);

    /**
     * Test 39. Origin manual-selection response and error, the inactive and close dialog buttons,
     * and whitelist selection sit at tests 34, 35 and 37 to 39, each with its own method. The
     * destination side repeats the pattern at 41 to 45.
     */
    State handleClickOriginWhitelistSelected(State currentState, ClickOriginWhitelistSelectedEvent event);

    State handleClickMapMarker(State currentState, ClickMapMarkerEvent event);

    State handleClickDestinationSuggestion(State currentState, ClickDestinationSuggestionEvent event);

    /**
     * The negative and positive location-services dialog clicks are tests 81 and 79, with
     * ClickHomeTimeslotsErrorDialogOkEvent between them at 80. Their place in the chain carries no
     * meaning beyond cost.
     */
    State handleClickIdleEnableLocationServicesDialogNegative(State currentState, ClickIdleEnableLocationServicesDialogNegativeEvent event);

    State handleClickIdleEnableLocationServicesDialogPositive(State currentState, ClickIdleEnableLocationServicesDialogPositiveEvent event);

    /**
     * Test 2, cheap to reach. A back-button press gets only the State this method returns, since
     * handleEvent adds no default back behaviour of its own.
     */
    State handleClickActivityBackButton(State currentState, ClickActivityBackButtonEvent event);

    State handleClickSetDestination(State currentState, ClickSetDestinationEvent event);

    State handleClickNegativeWavConfirmation(State currentState, ClickNegativeWavConfirmationEvent event);

    /**
     * LegacyResetPickupEvent is test 96 and LegacyResetDropoffEvent is test 95, near the end of
     * the chain, so each is reached only after more than 90 failed comparisons.
     */
    State handleLegacyResetPickup(State currentState, LegacyResetPickupEvent event);

    /**
     * Current-location clicks come as two classes. ClickIdleCurrentLocationButtonEvent at test 31
     * arrives here, and ClickIdleLocationButtonWithGpsTurnedOffEvent at 78 is handled by
     * handleClickIdleLocationButtonWithGpsTurnedOff.
     */
    State handleClickIdleCurrentLocationButton(State currentState, ClickIdleCurrentLocationButtonEvent event);

    /**
     * Test 32. DeeplinkReceivedEvent comes from the proposal package but is accepted by this
     * handler as well.
     */
    State handleDeeplinkReceived(State currentState, DeeplinkReceivedEvent event);

    State handleLegacyResetDropoff(State currentState, LegacyResetDropoffEvent event);

    State handleManualSelectionOriginError(State currentState, ManualSelectionOriginErrorEvent event);

    /**
     * PaymentMethodClickedEvent and ProfileSwitcherClickedEvent are toolbar-package events at
     * tests 25 and 26, routed to this method and handleProfileSwitcherClicked.
     */
    State handlePaymentMethodClicked(State currentState, PaymentMethodClickedEvent event);

    State handleManualSelectionOriginResponse(State currentState, ManualSelectionOriginResponseEvent event);

    State handleOriginAddressInputEdited(State currentState, OriginAddressInputEditedEvent event);

    State handleProfileSwitcherClicked(State currentState, ProfileSwitcherClickedEvent event);

    State handleDropoffSuggestionClick(State currentState, DropoffSuggestionClickEvent event);

    State handleClickPositiveWavConfirmation(State currentState, ClickPositiveWavConfirmationEvent event);

    State handleHomeTimeslotsError(State currentState, HomeTimeslotsErrorEvent event);

    /**
     * A persona change comes as three classes at tests 27 to 29 (request sent, error and
     * response), plus OnActivePersonaChangedEvent at 65, each with its own method. No branch waits
     * for a response after a request.
     */
    State handleChangePersonaRequestSent(State currentState, ChangePersonaRequestSent event);

    /**
     * Tests 61 and 62. The done click and the error for PlusOneTypes go to this method and to
     * handleIdlePlusOneTypesError.
     */
    State handleClickIdleChangePlusOneTypesDone(State currentState, ClickIdleChangePlusOneTypesDoneEvent event);

    State handleChangePersonaError(State currentState, ChangePersonaErrorEvent event);

    State handleClickDestinationAddressView(State currentState, ClickDestinationAddressViewEvent event);

    /**
     * Test 48. By name, Poi selection also relates to NewPoiPageEvent at 97 and to the
     * dismiss-animation pair at 83 and 84, all of which go to separate methods.
     */
    State handlePoiSelected(State currentState, PoiSelectedEvent event);

    State handlePersonaChangeResponse(State currentState, PersonaChangeResponseEvent event);

    /**
     * ResetOriginEvent and ResetDestinationEvent are tests 13 and 14. They are distinct classes
     * from LegacyResetPickupEvent and LegacyResetDropoffEvent at 96 and 95, which go to their own
     * handlers.
     */
    State handleResetOrigin(State currentState, ResetOriginEvent event);

    State handleClickMapMarkerAnimationCanceled(State currentState, ClickMapMarkerAnimationCanceledEvent event);

    State handleClickIdleRemovePassenger(State currentState, ClickIdleRemovePassengerEvent event);

    State handleClickInactiveManualSelectionOriginDialogButton(State currentState, ClickInactiveManualSelectionOriginDialogButtonEvent event);

    /**
     * ClickSetOriginEvent is test 7, while ClickSetDestinationEvent is test 40. The two set clicks
     * sit far apart in the chain but are otherwise dispatched identically.
     */
    State handleClickSetOrigin(State currentState, ClickSetOriginEvent event);

    State handlePickupDropoffBottomStateInit(State currentState, PickupDropoffBottomStateInitEvent event);

    /**
     * Test 41. Destination manual-selection results and errors arrive at tests 41 and 42 and go to
     * separate methods, mirroring the origin side at 34 and 35.
     */
    State handleManualSelectionDestinationResponse(State currentState, ManualSelectionDestinationResponseEvent event);

    State handleClickDismissPoiSelectionAnimationFinished(State currentState, ClickDismissPoiSelectionAnimationFinishedEvent event);

    State handleResetDestination(State currentState, ResetDestinationEvent event);

    State handleOnActivePersonaChanged(State currentState, OnActivePersonaChangedEvent event);

    State handleClickSwapOriginAndDestination(State currentState, ClickSwapOriginAndDestinationEvent event);

    State handleClickInactiveManualSelectionDestinationDialogButton(State currentState, ClickInactiveManualSelectionDestinationDialogButtonEvent event);

    State handleOriginSuggestionsWithDetails(State currentState, OriginSuggestionsWithDetailsEvent event);

    State handleClickIdleLocationButtonWithGpsTurnedOff(State currentState, ClickIdleLocationButtonWithGpsTurnedOffEvent event);

    /**
     * OriginAddressResponseEvent (test 23) and DestinationGeocodeAddressResponseEvent (test 24)
     * are named differently, yet they sit side by side in the chain and each has its own handler.
     */
    State handleOriginAddressResponse(State currentState, OriginAddressResponseEvent event);

    State handleClickClearDestinationAddressInput(State currentState, ClickClearDestinationAddressInputEvent event);

    State handleUpdatedPermittedAreasInEditOriginAddress(State currentState, UpdatedPermittedAreasInEditOriginAddressEvent event);

    State handleClickRefreshEmailVerificationFinished(State currentState, ClickRefreshEmailVerificationFinishedEvent event);

    /**
     * Bubble-view clicks are tests 57 and 58. A click on the address view itself uses
     * ClickOriginAddressViewEvent and ClickDestinationAddressViewEvent at tests 8 and 9, which
     * have their own handlers.
     */
    State handleClickDestinationAddressBubbleView(State currentState, ClickDestinationAddressBubbleViewEvent event);

    State handleClickOriginAddressView(State currentState, ClickOriginAddressViewEvent event);

    State handleClickOriginAddressBubbleView(State currentState, ClickOriginAddressBubbleViewEvent event);

    State handleIdlePlusOneTypesError(State currentState, IdlePlusOneTypesErrorEvent event);

    /**
     * The exit-app dialog answers are tests 59 and 60, from the proposal.preschedule package. The
     * negative one comes here, and the positive one goes to handleClickExitAppDialogPositive.
     */
    State handleClickExitAppDialogNegative(State currentState, ClickExitAppDialogNegativeEvent event);

    State handleDestinationAddressInputEdited(State currentState, DestinationAddressInputEditedEvent event);

    State handleClickOriginOutOfZoneButton(State currentState, ClickOriginOutOfZoneButtonEvent event);

    /**
     * Test 33. The dispatcher neither filters nor collapses repeated camera events, so every
     * CameraInZoneChangedEvent that passes verifyRequiredState reaches this method.
     */
    State handleCameraInZoneChanged(State currentState, CameraInZoneChangedEvent event);

    State handleDropoffSuggestionManualSelectionClick(State currentState, DropoffSuggestionManualSelectionClickEvent event);

    /**
     * Show and close line details are tests 93 and 94, both from the map package, and each has its
     * own method.
     */
    State handleClickCloseLineDetails(State currentState, ClickCloseLineDetailsEvent event);

    State handleDestinationSuggestionsWithDetails(State currentState, DestinationSuggestionsWithDetailsEvent event);

    /**
     * Test 91. The search destination address view click is a separate class from
     * ClickDestinationAddressViewEvent at test 9, so the two go to different handlers.
     */
    State handleClickSearchDestinationAddressView(State currentState, ClickSearchDestinationAddressViewEvent event);

    State handleAddOriginToFavoriteAddressPlaceDetailsResponse(State currentState, AddOriginToFavoriteAddressPlaceDetailsResponseEvent event);

    State handleClickDestinationWhitelistSelected(State currentState, ClickDestinationWhitelistSelectedEvent event);

    /**
     * Test 51, after the dropoff suggestion click at 49 and its manual-selection variant at 50.
     * MapMoveToDropoffSuggestionFinishedEvent is a different class from MapMoveFinishedEvent at
     * 11, so handleMapMoveFinished does not see it.
     */
    State handleMapMoveToDropoffSuggestionFinished(State currentState, MapMoveToDropoffSuggestionFinishedEvent event);

    /**
     * Test 12, the last of the three map-move classes. A canceled move does not reach
     * handleMapMoveFinished, since the classes differ.
     */
    State handleMapMoveCanceled(State currentState, MapMoveCanceledEvent event);

    /**
     * The final declaration. With it the interface has 97 abstract handlers, matching the 97 list
     * entries and the 97 branches one to one.
     */
    State handleClickManualSelectionDestinationListDialogClose(State currentState, ClickManualSelectionDestinationListDialogCloseButtonEvent event);
}
