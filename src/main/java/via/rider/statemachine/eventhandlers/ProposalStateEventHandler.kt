/*
 * Handles state machine events around the ride proposal step: choosing where booking goes once a
 * destination is ready, rebooking an expired prescheduled proposal, back and reset events, and
 * payment or persona toolbar events. Most handlers start from a ProposalStatePayload produced by
 * resolveProposalPayload, change it, and return the next State from buildState or a reset helper.
 * The booking step lists are written into the shared BookingFlowTracker first, and
 * resolveLoaderMode reads them back afterwards, so the tracker setup must happen before the loader
 * mode is chosen. Feature toggles and the extra passengers repository's loading and submitted
 * flags decide which preschedule, timeslot or validation state comes next.
 */
package via.rider.statemachine.eventhandlers

import android.util.Log

import via.rider.ViaRiderApplication
import via.rider.components.tracking.BookingFlowTracker
import via.rider.components.tracking.PrescheduleFlowNavigator
import via.rider.features.extra_passengers.di.module.ExtraPassengersModule
import via.rider.features.extra_passengers.di.repository.ExtraPassengersRepository
import via.rider.features.timeslots.di.TimeslotsRepositoryComponent
import via.rider.features.timeslots.state.TimeslotsState
import via.rider.features.zoom_button.model.type.ProposalZoomType
import via.rider.frontend.entity.ride.recurring.BookingTypeEnum
import via.rider.model.AddressEntity
import via.rider.model.BookingFlowStepsLoaderMode
import via.rider.model.MarkerType
import via.rider.repository.LocalFeatureToggleRepository
import via.rider.statemachine.events.activity.ClickActivityBackButtonEvent
import via.rider.statemachine.events.idle.DestinationIsReadyForProposalEvent
import via.rider.statemachine.events.legacy.LegacyResetDropoffEvent
import via.rider.statemachine.events.legacy.LegacyResetPickupEvent
import via.rider.statemachine.events.proposal.OnMultiLegResetToInitialEvent
import via.rider.statemachine.events.proposal.RebookExpiredPreschdeuledProposalEvent
import via.rider.statemachine.events.proposal.preschedule.FlowTrackerPreviousStepEvent
import via.rider.statemachine.events.toolbar.ChangePersonaErrorEvent
import via.rider.statemachine.events.toolbar.ChangePersonaRequestSent
import via.rider.statemachine.events.toolbar.PaymentMethodClickedEvent
import via.rider.statemachine.events.toolbar.PersonaChangeResponseEvent
import via.rider.statemachine.events.toolbar.ProfileSwitcherClickedEvent
import via.rider.statemachine.payload.CorePayload
import via.rider.statemachine.payload.IdleStatePayload
import via.rider.statemachine.payload.PrescheduleStatePayload
import via.rider.statemachine.payload.ProposalStatePayload
import via.rider.statemachine.payload.PublicTransportTimeTableSelectionPayload
import via.rider.statemachine.payload.RequestingTimeslotsMethodsStatePayload
import via.rider.statemachine.payload.RequestingValidatePrescheduledRideStatePayload
import via.rider.statemachine.payload.StartPrescheduleFlowStatePayload
import via.rider.statemachine.states.idle.IdleState
import via.rider.statemachine.states.idle.SetDestinationState
import via.rider.statemachine.states.proposal.ProposalState
import via.rider.statemachine.states.proposal.ProposalsListState
import via.rider.statemachine.states.proposal.preschedule.RequestingExtraPassengersState
import via.rider.statemachine.states.proposal.preschedule.RequestingTimeslotsMethodsState
import via.rider.statemachine.states.proposal.preschedule.RequestingValidatePrescheduledRideState
import via.rider.statemachine.states.proposal.preschedule.StartPrescheduleFlowState
import via.rider.util.latLngToViaLatLng
import via.statemachine.State
import via.statemachine.StateEventPair
import via.statemachine.StateMachine
import via.statemachine.annotations.AutoEventHandler

/**
 * Lists the twelve event classes the AutoEventHandler annotation ties to this handler; the
 * state-event pairs returned by getHandledStateEventPairs cover only some of them.
 */
@AutoEventHandler(
    events = [
        DestinationIsReadyForProposalEvent::class,
        RebookExpiredPreschdeuledProposalEvent::class,
        ClickActivityBackButtonEvent::class,
        PaymentMethodClickedEvent::class,
        ProfileSwitcherClickedEvent::class,
        ChangePersonaRequestSent::class,
        ChangePersonaErrorEvent::class,
        PersonaChangeResponseEvent::class,
        OnMultiLegResetToInitialEvent::class,
        FlowTrackerPreviousStepEvent::class,
        LegacyResetDropoffEvent::class,
        LegacyResetPickupEvent::class
    ]
)
class ProposalStateEventHandler(stateMachine: StateMachine) :
    BaseIdleEventHandler(stateMachine),
    ProposalFlowEventHandler {

    /**
     * Created once per handler from the application context. onDestinationIsReadyForProposal reads
     * its loadingState and isSubmitted flags and writes its payload and isLoading; the companion
     * and setupBookingFlowTracker create their own repository through the same factory.
     */
    private val extraPassengers: ExtraPassengersRepository =
        ExtraPassengersModule.createRepository(ViaRiderApplication.getInstance().applicationContext)

    companion object {
        /**
         * Resolves the payload for a proposal-related operation from the current state:
         * taken from a ProposalState (with rebook status set to false), built from an
         * IdleStatePayload, or taken from the ProposalsListState in the state history.
         *
         * @param state Current state of the state machine
         * @param stateMachine State machine whose history is searched as a fallback
         * @return the resolved ProposalStatePayload
         */
        @JvmStatic
        fun resolveProposalPayload(
            state: State<*>,
            stateMachine: StateMachine
        ): ProposalStatePayload {
            // The first branch needs all three checks: the state is a ProposalState, its payload
            // is non-null and its declared payload type accepts ProposalStatePayload. A
            // ProposalState with a null payload skips this branch and is handled by the
            // IdleStatePayload check or the history lookup.
            return if (ProposalState::class.java.isAssignableFrom(state.javaClass) &&
                state.payload != null &&
                state.payloadClassType.isAssignableFrom(ProposalStatePayload::class.java)
            ) {
                (state.payload as ProposalStatePayload)
                    .setIsRebook(false)
            } else if (state.payload is IdleStatePayload) {
                // Copy over core payload from idle component
                (state.payload as IdleStatePayload)
                    .let { idleStatePayload ->
                        ProposalStatePayload(idleStatePayload.corePayload)
                            .setProposalDeeplink(idleStatePayload.proposalDeeplink)
                    }
            } else {
                // Return preserved payload or fallback to new instance
                stateMachine
                    .getStateInHistoryByClassType(ProposalsListState::class.java)
                    .payload
                    ?: ProposalStatePayload(CorePayload())
            }
        }

        // Builds the step list used when on-demand booking is blocked, always in the order
        // DETAILS, EXTRA_PASSENGERS, SCHEDULE, PROPOSALS. Example: notes enabled, extra passenger
        // step allowed and not loading, nothing submitted, and booking types without TODAY_NOW
        // give all four steps; with TODAY_NOW present, SCHEDULE is dropped.
        fun initBookingFlowSteps(localFeatureToggleRepository: LocalFeatureToggleRepository) {
            val context = ViaRiderApplication.getInstance().applicationContext
            val extraPassengers = ExtraPassengersModule.createRepository(context)

            val steps = mutableListOf<String>()
            if (localFeatureToggleRepository.isPickupAndDropoffNotesEnabled() ||
                localFeatureToggleRepository.isShowTravelReasonPopup()
            ) {
                steps.add("DETAILS")
            }
            // EXTRA_PASSENGERS is added only while the repository is not loading, so a load in
            // progress removes that step from the tracker.
            if (localFeatureToggleRepository.isAddExtraPassengerStepAllowed() &&
                !extraPassengers.loadingState.value
            ) {
                steps.add("EXTRA_PASSENGERS")
            }

            val picker = TimeslotsRepositoryComponent.fromContext()
            val pickerData = picker.bookingTypesFlow.value
            // SCHEDULE is skipped if extra passengers were already submitted, or if the picker's
            // current booking types include TODAY_NOW.
            if (!extraPassengers.isSubmitted && !pickerData.contains(BookingTypeEnum.TODAY_NOW)) {
                steps.add("SCHEDULE")
            }
            // PROPOSALS is added unconditionally, so the list is never empty and always ends with
            // it.
            steps.add("PROPOSALS")

            // Replaces the tracker's steps. resolveLoaderMode reads them right after this call in
            // the blocked-booking branch.
            BookingFlowTracker.getTracker().setSteps(steps)
        }
    }

    /**
     * Returns the list of all state-event pairs this event handler should handle.
     * These are the combinations of states and events that this handler automatically processes.
     */
    override fun getHandledStateEventPairs(): List<StateEventPair> {
        // ClickActivityBackButtonEvent is paired with ProposalsListState and TimeslotsState but
        // not ProposalState. The legacy reset events are paired with ProposalState and
        // TimeslotsState.
        return listOf(
            StateEventPair(
                ProposalState::class.java,
                PaymentMethodClickedEvent::class.java
            ),
            StateEventPair(
                ProposalState::class.java,
                ProfileSwitcherClickedEvent::class.java
            ),
            StateEventPair(
                ProposalState::class.java,
                ChangePersonaRequestSent::class.java
            ),
            StateEventPair(ProposalState::class.java, ChangePersonaErrorEvent::class.java),
            StateEventPair(ProposalState::class.java, PersonaChangeResponseEvent::class.java),
            StateEventPair(
                ProposalsListState::class.java,
                ClickActivityBackButtonEvent::class.java
            ),
            StateEventPair(
                TimeslotsState::class.java,
                ClickActivityBackButtonEvent::class.java
            ),
            StateEventPair(ProposalState::class.java, LegacyResetPickupEvent::class.java),
            StateEventPair(ProposalState::class.java, LegacyResetDropoffEvent::class.java),
            StateEventPair(TimeslotsState::class.java, LegacyResetPickupEvent::class.java),
            StateEventPair(TimeslotsState::class.java, LegacyResetDropoffEvent::class.java)
        )
    }

    /**
     * Each persona and payment handler below follows the same pattern: resolve the payload from
     * the current state, then delegate to a new PersonaChangeHandler built for that state and
     * payload.
     */
    override fun onPaymentMethodClicked(
        state: State<*>,
        event: PaymentMethodClickedEvent
    ): State<*> {
        val payload = resolveProposalPayload(state, stateMachine)
        return PersonaChangeHandler(stateMachine, state, payload)
            .onPaymentMethodClicked(event)
    }

    override fun onProfileSwitcherClicked(
        state: State<*>,
        event: ProfileSwitcherClickedEvent
    ): State<*> {
        val payload = resolveProposalPayload(state, stateMachine)
        return PersonaChangeHandler(stateMachine, state, payload)
            .onProfileSwitcherClicked(event)
    }

    override fun onChangePersonaRequestSent(
        state: State<*>,
        event: ChangePersonaRequestSent
    ): State<*> {
        val payload = resolveProposalPayload(state, stateMachine)
        return PersonaChangeHandler(stateMachine, state, payload)
            .onChangePersonaRequestSent(event)
    }

    override fun onChangePersonaError(
        state: State<*>,
        event: ChangePersonaErrorEvent
    ): State<*> {
        val payload = resolveProposalPayload(state, stateMachine)
        return PersonaChangeHandler(stateMachine, state, payload)
            .onChangePersonaError(event)
    }

    override fun onPersonaChangeResponse(
        state: State<*>,
        event: PersonaChangeResponseEvent
    ): State<*> {
        val payload = resolveProposalPayload(state, stateMachine)
        return PersonaChangeHandler(stateMachine, state, payload)
            .onPersonaChangeResponse(event)
    }

    override fun onMultiLegResetToInitial(
        state: State<*>,
        event: OnMultiLegResetToInitialEvent
    ): State<*> {
        // A multi-leg reset goes back to idle and targets SetDestinationState, so the rider picks
        // the destination again.
        return resetToIdle(state, stateToGo = SetDestinationState::class.java)
    }

    override fun onFlowTrackerPreviousStep(
        state: State<*>,
        event: FlowTrackerPreviousStepEvent?
    ): State<*> {
        // Moving one step back is delegated to PrescheduleFlowNavigator, which gets the
        // repositories container and the state machine along with the current state.
        return PrescheduleFlowNavigator.backStep(
            state,
            repositoriesContainer,
            stateMachine
        )
    }

    override fun onClickActivityBackButton(
        state: State<*>,
        event: ClickActivityBackButtonEvent
    ): State<*> {
        var returnState = state
        // Only TimeslotsState is reset. For any other state, including ProposalsListState, the
        // back press returns the same state, so no transition happens.
        if (state !is TimeslotsState) {
            return returnState
        }
        returnState = resetToSetAddressBeforeProposal(state)
        return returnState
    }

    override fun onLegacyResetPickup(
        state: State<*>,
        event: LegacyResetPickupEvent
    ): State<*> {
        // Resets to idle with deletePickup set to false.
        return resetToIdle(state = state, deletePickup = false)
    }

    override fun onLegacyResetDropoff(
        state: State<*>,
        event: LegacyResetDropoffEvent
    ) : State<*> {
        // Only a Boolean true payload deletes the pickup. A null, false or non-Boolean payload
        // keeps it.
        val deletePickup = event.payload == true
        return resetDropoff(state, deletePickup)
    }

    /**
     * Handles the event that the destination is ready for the proposal by moving into the
     * timeslots, booking flow steps or prescheduled ride validation, based on the feature toggles.
     */
    override fun onDestinationIsReadyForProposal(
        state: State<*>,
        event: DestinationIsReadyForProposalEvent
    ): State<*> {
        // A RequestingValidatePrescheduledRideStatePayload marks a revalidation pass. That payload
        // is reused as is, the idle core copy is skipped, and both later branches treat
        // revalidation specially.
        val isRevalidation = event.payload is RequestingValidatePrescheduledRideStatePayload
        val proposalPayload =
            if (isRevalidation) {
                (event.payload as RequestingValidatePrescheduledRideStatePayload)
            } else {
                resolveProposalPayload(
                    state = state,
                    stateMachine = stateMachine
                )
            }

        // Applied on every path, so whichever state is built next starts with a pending map move
        // and origin-destination zoom.
        proposalPayload
            .setPendingMapMove(true)
            .setProposalZoomType(ProposalZoomType.ORIGIN_DESTINATION)

        // Checks the machine's current state, not the state argument. This relies on the current
        // state's statePayload being an IdleStatePayload whenever the current state is an
        // IdleState, because of the cast below.
        val isIdleStatePayload =
            stateMachine.isStateInstanceOf(IdleState::class.java) && !isRevalidation
        if (isIdleStatePayload) {
            val isGoingAwayFromIdle =
                stateMachine.getState().statePayload as IdleStatePayload

            // Copy over core payload from idle component
            proposalPayload.setCorePayload(
                isGoingAwayFromIdle.corePayload
            )

            // Inside the idle path, a public transport selection replaces the destination with the
            // chosen POI's description and coordinates. The destination is then marked as not
            // manually selected.
            if (event.payload is PublicTransportTimeTableSelectionPayload) {
                val publicTransportPayload = event.payload as PublicTransportTimeTableSelectionPayload

                // Extract and set destination address & LatLng
                publicTransportPayload.destinationPoiEntity?.let { poi ->
                    val destinationLatLng = poi.latLng

                    proposalPayload.setDestinationAddress(
                        AddressEntity(
                            poi.description
                        )
                    )
                    // The !! means a POI without a latLng throws a NullPointerException here
                    // rather than being skipped.
                    proposalPayload.setDestinationLatLng(
                        destinationLatLng!!.latLngToViaLatLng()
                    )

                    proposalPayload.corePayload.setIsDestinationManuallySelected(false)
                }
            }
        }

        // Place origin and destination markers
        proposalPayload.setMarker(MarkerType.ORIGIN_MARKER, proposalPayload.originLatLng.googleStyleLatLng)
        // Runs after the idle and POI overrides, so the destination marker uses the POI
        // coordinates when one was applied.
        proposalPayload.setMarker(MarkerType.DESTINATION_MARKER, proposalPayload.destinationLatLng.googleStyleLatLng)

        // Transfer station arrival timestamp from PublicTransportTimeTableSelectionPayload
        if (event.payload is PublicTransportTimeTableSelectionPayload) {
            val publicTransportPayload =
                event.payload as PublicTransportTimeTableSelectionPayload

            // This block runs whether or not the machine was idle. It copies the station arrival
            // timestamp, and it overwrites the core destination address with the POI address, or
            // the POI title when the address is null. If both are null, the address set above
            // stays.
            proposalPayload.setStationArrivalTimestamp(publicTransportPayload.stationArrivalTimestamp)

            // Use the POI address, or its title, as the destination address
            publicTransportPayload.destinationPoiEntity?.let { poi ->
                val addressString = poi.address ?: poi.title
                if (addressString != null) {
                    proposalPayload.corePayload.setDestinationAddress(
                        AddressEntity(addressString)
                    )
                }
            }
        }

        // When on-demand booking is blocked, the flow goes through timeslots or the preschedule
        // start. Otherwise the extra-passenger or details steps decide the next state.
        if (repositoriesContainer.featureToggleRepository.shouldBlockOnDemandBooking()) {
            // Goes straight to TimeslotsState if extra passengers are loading or already
            // submitted, or on revalidation. The repository gets the core payload, and isLoading
            // is true only on revalidation.
            if ((extraPassengers.loadingState.value) || (extraPassengers.isSubmitted) || isRevalidation) {
                val corePayload = proposalPayload.corePayload
                extraPassengers.payload = corePayload
                extraPassengers.isLoading = isRevalidation
                return buildState(TimeslotsState::class.java, proposalPayload)
            } else {
                // Steps must be set before resolveLoaderMode runs below, because that method reads
                // the tracker's current or next step.
                initBookingFlowSteps(repositoriesContainer.featureToggleRepository)
                val preschedulePayload = PrescheduleStatePayload(proposalPayload)
                // Prescheduling V3 goes to RequestingTimeslotsMethodsState with a loader mode
                // taken from the tracker. Otherwise StartPrescheduleFlowState always uses
                // PROPOSAL_SPINNER. Both wrapper payloads are marked for a pending map move.
                return if (repositoriesContainer.featureToggleRepository.isPreschedulingV3Enabled()) {
                    val payload = RequestingTimeslotsMethodsStatePayload(preschedulePayload, true, resolveLoaderMode())
                    payload.setPendingMapMove(true)
                    buildState(RequestingTimeslotsMethodsState::class.java, payload)
                } else {
                    val payload = StartPrescheduleFlowStatePayload(preschedulePayload, BookingFlowStepsLoaderMode.PROPOSAL_SPINNER)
                    payload.setPendingMapMove(true)
                    buildState(StartPrescheduleFlowState::class.java, payload)
                }
            }
        } else {
            // Called on every pass through this branch, revalidation included, so the tracker's
            // steps are rewritten each time. The result is true only when the extra passengers
            // step was added.
            var isSetupNeeded = setupBookingFlowTracker(repositoriesContainer.featureToggleRepository)
            // Taken when neither notes nor the travel reason popup is enabled, or on revalidation.
            // Example: notes off, popup off, extra passenger step allowed and not loading gives
            // isSetupNeeded true and leads to RequestingExtraPassengersState.
            return if (!repositoriesContainer.featureToggleRepository.isPickupAndDropoffNotesEnabled() &&
                !repositoriesContainer.featureToggleRepository.isShowTravelReasonPopup()
                || isRevalidation
            ) {
                // Revalidation never returns to the extra passengers step, even when setup is
                // needed. It goes to prescheduled ride validation instead.
                if (isSetupNeeded && !isRevalidation) {
                    // navigate to booking flow steps
                    proposalPayload.setBookingFlowStepsLoaderMode(resolveLoaderMode())
                    buildState(RequestingExtraPassengersState::class.java, proposalPayload)
                } else {
                    // Validation gets the stored ride schedule and the selected timeslot method
                    // from the repositories at the moment of this call.
                    val pickedSchedule = repositoriesContainer.rideScheduleRepository.getRideSchedule()
                    val selectedTimeSlotItem = repositoriesContainer.preschedulingTimeslotsRepository.selectedTimeslotMethod
                    buildState(RequestingValidatePrescheduledRideState::class.java, RequestingValidatePrescheduledRideStatePayload(proposalPayload, pickedSchedule, selectedTimeSlotItem))
                }
            } else {

                // This path is taken when a details step is enabled. The loader mode is set on the
                // inner proposal payload, and the pending map move is set on the wrapping
                // PrescheduleStatePayload.
                val payload = PrescheduleStatePayload(proposalPayload)
                proposalPayload.setBookingFlowStepsLoaderMode(BookingFlowStepsLoaderMode.LOADER_SKELETON)
                payload.setPendingMapMove(true)

                buildState(StartPrescheduleFlowState::class.java, payload)
            }
        }
    }

    /**
     * Handles rebooking by an expired preschedule proposal
     */
    override fun onRebookExpiredPrescheduledProposal(
        state: State<*>,
        event: RebookExpiredPreschdeuledProposalEvent
    ): State<*> {
        // Use helper to resolve payload with rebook status true
        val proposalPayload = resolveProposalPayload(
            state = state,
            stateMachine = stateMachine
        ).setIsRebook(true)

        // Preserve passengers count from event payload
        (event.payload as Int?)?.let { extraPassengersCount ->
            proposalPayload.setPassengersCount(extraPassengersCount)
        }

        // A rebook always goes through validation with the current schedule and timeslot method.
        // The event payload must be an Int or null, because any other type fails the cast above.
        val pickedSchedule = repositoriesContainer.rideScheduleRepository.getRideSchedule()
        val selectedTimeSlotItem = repositoriesContainer.preschedulingTimeslotsRepository.selectedTimeslotMethod
        // before proposal is rebooked, re-validate if the ride is still valid for preschedule
        return buildState(RequestingValidatePrescheduledRideState::class.java, RequestingValidatePrescheduledRideStatePayload(proposalPayload, pickedSchedule, selectedTimeSlotItem))
    }

    /**
     * Maps the tracker's current step, or its next step when there is no current step, to a loader
     * mode. Example: current step null and next step "EXTRA_PASSENGERS" gives
     * EXTRA_PASSENGERS_SKELETON. A null or unrecognized name gives PROPOSAL_SPINNER.
     */
    private fun resolveLoaderMode(): BookingFlowStepsLoaderMode {
        val tracker = BookingFlowTracker.getTracker()
        var curStepName = tracker.getCurrentStep()
        if (curStepName == null) {
            curStepName = tracker.getNextStep()
        }

        return when (curStepName) {
            "DETAILS" -> BookingFlowStepsLoaderMode.DETAILS_SKELETON
            "EXTRA_PASSENGERS" -> BookingFlowStepsLoaderMode.EXTRA_PASSENGERS_SKELETON
            "SCHEDULE" ->  BookingFlowStepsLoaderMode.SCHEDULE_SKELETON
            "LOADER" -> BookingFlowStepsLoaderMode.LOADER_SKELETON
            else -> BookingFlowStepsLoaderMode.PROPOSAL_SPINNER
        }
    }

    /**
     * Builds the on-demand step list DETAILS, EXTRA_PASSENGERS, PROPOSALS and then adds SCHEDULE
     * through addStep unless extra passengers were submitted. The Boolean result tells
     * onDestinationIsReadyForProposal whether the extra passengers step was set up.
     */
    private fun setupBookingFlowTracker(localFeatureToggleRepository: LocalFeatureToggleRepository): Boolean {
        // preparation for booking flow tracker.
        val context = ViaRiderApplication.getInstance().applicationContext
        val extraPassengers = ExtraPassengersModule.createRepository(context)

        // Uses the same rule as initBookingFlowSteps: the step needs the toggle allowed and the
        // repository not loading.
        var shouldInitFlowTracker =
            localFeatureToggleRepository.isAddExtraPassengerStepAllowed() && !extraPassengers.loadingState.value
        val shouldInitDetailsStep =
            (localFeatureToggleRepository.isPickupAndDropoffNotesEnabled() ||
                localFeatureToggleRepository.isShowTravelReasonPopup())

        // track steps only when at least one booking flow step is shown
        if (shouldInitFlowTracker || shouldInitDetailsStep) {
            // Example: details enabled, extra passenger step not allowed, nothing submitted gives
            // DETAILS, PROPOSALS, and then SCHEDULE is added through addStep. The method returns
            // false.
            val steps = mutableListOf<String>()

            if (shouldInitDetailsStep) {
                steps.add("DETAILS")
            }

            if (shouldInitFlowTracker) {
                steps.add("EXTRA_PASSENGERS")
            }
            steps.add("PROPOSALS")

            Log.d("BookingFlowTracker", "initOnDemandBookingFlowTracker: steps = ${steps.joinToString()}}")
            BookingFlowTracker.getTracker().setSteps(steps)

            // SCHEDULE is added separately, after setSteps, and only when the extra passengers are
            // not submitted.
            if (!extraPassengers.isSubmitted) {
                BookingFlowTracker.getTracker().addStep("SCHEDULE")
            }
        } else {
            // With no step to show, the tracker gets an empty list, so resolveLoaderMode then
            // depends on what the tracker returns for an empty list.
            BookingFlowTracker.getTracker().setSteps(listOf())
        }

        // Returns false whenever only the details step was set up, even though steps were written
        // to the tracker.
        return shouldInitFlowTracker
    }
}
