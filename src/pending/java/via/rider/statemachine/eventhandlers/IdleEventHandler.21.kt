package via.rider.statemachine.eventhandlers

import ridewithvia.RMVOnDemand.R
import via.rider.controllers.PoiSuggestionsController
import via.rider.features.common.drawer.DrawerRouter
import via.rider.features.service_area.usecase.IsRoutePermittedUseCase
import via.rider.features.service_area.usecase.ManualPolygonByLocation
import via.rider.features.timeslots.usecase.OriginChangeUseCase
import via.rider.infra.utils.ObjectUtils
import via.rider.model.RequestedPickupDropoffEvent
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
import via.rider.statemachine.payload.IdleStatePayload
import via.rider.statemachine.states.idle.IdleChangePlusOneTypesState
import via.rider.statemachine.states.idle.IdleExitAppDialogState
import via.rider.statemachine.states.idle.IdleState
import via.rider.statemachine.states.idle.SetDestinationState
import via.rider.statemachine.states.idle.SetOnMapDestinationMovingToSuggestionLocationState
import via.rider.statemachine.states.idle.SetOriginState
import via.rider.statemachine.states.idle.poi.DestinationPoiMarkerSelectedState
import via.rider.statemachine.states.idle.poi.OriginPoiMarkerSelectedState
import via.rider.statemachine.states.idle.suggestions.EditDestinationAddressBackPressedState
import via.rider.statemachine.states.idle.suggestions.EditDestinationAddressState
import via.rider.statemachine.states.idle.suggestions.EditOriginAddressBackPressedState
import via.rider.statemachine.states.idle.suggestions.EditOriginAddressState
import via.rider.statemachine.states.idle.suggestions.SetOnMapDestinationSelectedState
import via.rider.statemachine.states.idle.suggestions.SetOnMapDestinationState
import via.rider.statemachine.states.idle.suggestions.SetOnMapOriginState
import via.rider.statemachine.states.interfaces.IdlePublicTransportationLineDetailsInterface
import via.rider.statemachine.states.interfaces.IdlePublicTransportationTimetableInterface
import via.rider.statemachine.states.interfaces.MapMovingStateInterface
import via.smvvm.payload.AlertDialogPayload
import via.smvvm.payload.IPayloadWithAlertDialog
import via.statemachine.State
import via.statemachine.annotations.AutoEventHandler

@AutoEventHandler(
    events = [KeyboardVisibilityChangeEvent::class,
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

        NewPoiPageEvent::class]
)
class IdleEventHandler(
    private val poiSuggestionsController: PoiSuggestionsController,
    private val serviceAreaUseCase: ManualPolygonByLocation,
    private val isRoutePermittedUseCase: IsRoutePermittedUseCase,
    private val timeslotsUseCase: OriginChangeUseCase,
    private val drawerRouter: DrawerRouter,
    private val predefinedSuggestedPoisRepository: PredefinedSuggestedPoisRepository
) : BaseIdleEventHandler(), IdleStateEventHandler {

    override fun handleClickIdleEnableLocationServicesDialogPositive(
        state: State<*>,
        event: ClickIdleEnableLocationServicesDialogPositiveEvent
    ): State<*> {
        // Leaves the dialog by returning to the state that was active before it, rather than
        // building a new one.
        return stateMachine.previousState
    }

    override fun handleClickActivityBackButton(
        state: State<*>,
        event: ClickActivityBackButtonEvent
    ): State<*> {
        // Exact class match, not instanceof
        return when {
            // Uses exact class equality rather than `is`, so subclasses of SetOriginState or
            // SetDestinationState skip the exit prompt and fall through to later branches. Only
            // these two base states ask the rider to confirm leaving the app.
            state.javaClass == SetOriginState::class.java || state.javaClass == SetDestinationState::class.java -> {
                val payload = getIdleStatePayload(state)
                // Not cancelable, so the dialog can only be left through yes or no. That keeps the
                // next state limited to the exit-dialog answer events.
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

            // Either edit state is routed by the settings manager's isSettingDropoff flag, not by
            // the state's own type. An EditOriginAddressState is treated as a destination edit
            // while that flag is set.
            state is EditDestinationAddressState || state is EditOriginAddressState -> {
                if (getManagersProvider().settingsManager.isSettingDropoff) {
                    buildState(
                        EditDestinationAddressBackPressedState::class.java,
                        getIdleStatePayload(state),
                        false
                    )
                } else {
                    // The origin back-pressed state reuses the last state instead of building a
                    // new one. The destination branch above passes false for the same purpose, so
                    // the two sides behave differently.
                    val payload = getEditIdleAddressPayload(state)
                    stateMachine.buildState(
                        State.builder(EditOriginAddressBackPressedState::class.java)
                            .setPayload(payload)
                            .setReuseLastState(true)
                    )
                }
            }

            state is SetOnMapDestinationState -> {
                // Looks up the most recent EditDestinationAddressState in history so backing out
                // of set-on-map restores that edit session with its own payload, not a fresh empty
                // one.
                val editDestinationIdleState = stateMachine.getStateInHistoryByClassType(
                    EditDestinationAddressState::class.java
                )
                if (editDestinationIdleState != null) {
                    val payload = getEditIdleAddressPayload(editDestinationIdleState)
                        .apply {
                            // Only a non-null originLatLng on the set-on-map payload replaces
                            // currentMapLocation. Otherwise the restored edit state keeps the
                            // camera position it had.
                            state.payload?.originLatLng?.let {
                                this.currentMapLocation = it
                            }
                        }
                    // Rebuilds with the exact class found in history, which may be a subclass, and
                    // with reuse turned off. This gives a new instance carrying the merged
                    // payload.
                    buildState(
                        editDestinationIdleState.javaClass,
                        payload,
                        false
                    ) as EditDestinationAddressState
                } else {
                    // Without an edit session in history, a destination edit state is built with
                    // reuse turned on.
                    buildState(
                        EditDestinationAddressState::class.java,
                        true
                    ) as EditDestinationAddressState
                }
            }

            state is SetOnMapOriginState -> {
                buildState(
                    EditOriginAddressState::class.java,
                    true
                )
            }

            // Back on line details is handled as if the close button had been pressed, so both
            // paths reach the same state.
            state is IdlePublicTransportationLineDetailsInterface -> handleClickCloseLineDetails(
                state,
                ClickCloseLineDetailsEvent()
            )

            // Back on a timetable or a selected POI marker runs the dismiss-animation-finished
            // handler directly, skipping the animation.
            state is IdlePublicTransportationTimetableInterface -> handleClickDismissPoiSelectionAnimationFinished(
                state,
                ClickDismissPoiSelectionAnimationFinishedEvent()
            )

            // Back from choosing passenger types returns to SetOriginState with the current
            // payload, which drops any unconfirmed change.
            state is IdleChangePlusOneTypesState ->
                buildState(
                    SetOriginState::class.java,
                    getIdleStatePayload(state),
                    false
                )
            state is OriginPoiMarkerSelectedState || state is DestinationPoiMarkerSelectedState ->
                handleClickDismissPoiSelectionAnimationFinished(
                    state,
                    ClickDismissPoiSelectionAnimationFinishedEvent()
                )

            // Back while the map moves toward a suggestion returns to SetDestinationState and
            // abandons the move.
            state is SetOnMapDestinationMovingToSuggestionLocationState -> buildState(
                SetDestinationState::class.java,
                true
            )

            else -> state
        }
    }

    override fun handleClickSetDestination(
        state: State<*>,
        event: ClickSetDestinationEvent
    ): State<*> {
        val payload = getIdleStatePayload(state)
        // The destination is written onto the payload before the polygon lookup, so both branches
        // below carry it.
        payload.destinationLatLng = event.payload
        // A non-null polygon means the tapped point falls inside a manually selected area. Null
        // sends the flow to the regular set-on-map path.
        val polygon = serviceAreaUseCase.invoke(event.payload.googleStyleLatLng)

        val dropoffEvent = RequestedPickupDropoffEvent.getFromAnalyticsContext()

        return if (polygon != null) {
            // States that are moving the map are never saved under
            // CLICK_MANUAL_SELECTION_SAVED_STATE_KEY. Saving one would hand back a transient
            // camera state when manual selection is dismissed, so any earlier saved entry is kept
            // instead.
            if (state !is MapMovingStateInterface) {
                stateMachine.savePreviousState(
                    CLICK_MANUAL_SELECTION_SAVED_STATE_KEY,
                    state
                )
            }
            // Moves the camera target to the new destination so the manual selection screen
            // centres on it.
            payload.currentMapLocation = payload.destinationLatLng
            payload.destinationManuallySelectedPolygon = polygon
            dropoffEvent.destinationPolygon = polygon
            // Airport polygons are reported as "airport" and every other manual polygon as
            // "manual_selection".
            dropoffEvent.dropOffSelectionType =
                if (polygon.isAirport) "airport" else "manual_selection"
            // The analytics context is pushed on both branches, so the dropoff event always
            // records this selection attempt.
            dropoffEvent.pushToAnalyticsContext()
            stateMachine.buildState(
                State.builder(getManualSelectionDestinationStateClass())
                    .setPayload(payload)
            )
        } else {
            // If finding the destination service polygon throws, resolveOrNull leaves the
            // analytics field null instead of failing the back-out path. The result is stored in
            // originPolygon even though it comes from the destination lookup.
            dropoffEvent.originPolygon = ObjectUtils.resolveOrNull { findDestinationServicePolygon(this, event) }
            dropoffEvent.pushToAnalyticsContext()

            // withErrorDialog is called up to twice here with the same arguments, once for this
            // test and once for the chosen state. Whether an origin exists decides the branch:
            // with an origin the rider stays on the selected map destination, without one the flow
            // falls back to editing the origin.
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

    companion object {
        /**
         * The key is fully qualified so it won't clash with other saved-state keys in the state
         * machine.
         */
        const val CLICK_MANUAL_SELECTION_SAVED_STATE_KEY =
            "via.rider.statemachine.eventhandlers.IdleEventHandler.CLICK_MANUAL_SELECTION_SAVED_STATE_KEY"
    }
}
