/*
 * Moves the prescheduled booking flow through the state machine. Requesting states (timeslot
 * methods, timeslots, travel reason, extra passengers, validation) wait for responses, while step
 * states show each screen, and every handler builds the next state from the current payload. Step
 * order lives in the shared BookingFlowTracker. Next and back moves go to PrescheduleFlowNavigator
 * unless a saved edit-schedule snapshot is restored first. A LOADER step is added when a
 * validation request is built and completed when its response arrives. Payloads are often changed
 * in place and then handed to buildState, so the state they came from sees the change too.
 */
package via.rider.statemachine.eventhandlers

import com.google.android.gms.maps.model.LatLng
import via.rider.AppContainer
import via.rider.ViaRiderApplication
import via.rider.components.timepicker.timeslots.RideSchedule
import via.rider.components.tracking.BookingFlowTracker
import via.rider.components.tracking.PrescheduleFlowNavigator
import via.rider.features.extra_passengers.di.module.ExtraPassengersModule
import via.rider.features.extra_passengers.di.repository.ExtraPassengersRepository
import via.rider.features.liveactivity.manager.RideStateReader
import via.rider.features.zoom_button.model.type.ProposalZoomType
import via.rider.frontend.entity.location.ViaLatLng
import via.rider.frontend.entity.ride.RideStatus
import via.rider.frontend.entity.ride.recurring.BookingTypeEnum
import via.rider.frontend.entity.ride.recurring.RecurringType
import via.rider.frontend.response.PrescheduledTimeslotsResponse
import via.rider.infra.utils.ListUtils
import via.rider.model.AddressEntity
import via.rider.model.MarkerType
import via.rider.repository.NotesRepository
import via.rider.repository.PreschedulingTimeslotsRepository
import via.rider.repository.RideScheduleRepository
import via.rider.statemachine.events.GetCityResponseEvent
import via.rider.statemachine.events.activity.ClickActivityBackButtonEvent
import via.rider.statemachine.events.legacy.LegacyResetDropoffEvent
import via.rider.statemachine.events.legacy.LegacyResetPickupEvent
import via.rider.statemachine.events.proposal.ClickCancelPrescheduleProposalButtonEvent
import via.rider.statemachine.events.proposal.OnTimeSlotsProposalExpiredEvent
import via.rider.statemachine.events.proposal.SetTimeSlotsButtonClickEvent
import via.rider.statemachine.events.proposal.ValidatePrescheduledRideRequestSentEvent
import via.rider.statemachine.events.proposal.ValidatePreschedulesRideResponseEvent
import via.rider.statemachine.events.proposal.preschedule.ClickBookReturnEvent
import via.rider.statemachine.events.proposal.preschedule.FlowTrackerNextStepEvent
import via.rider.statemachine.events.proposal.preschedule.FlowTrackerPreviousStepEvent
import via.rider.statemachine.events.proposal.preschedule.OnPrescheduleMultiLegRequestProposalEvent
import via.rider.statemachine.events.proposal.preschedule.OnPrescheduleMultiLegResetToInitialEvent
import via.rider.statemachine.events.proposal.preschedule.PrescheduleExtraPassengersResponseEvent
import via.rider.statemachine.events.proposal.preschedule.PrescheduleProposalZoomTimerFinishedEvent
import via.rider.statemachine.events.proposal.preschedule.PrescheduleTimeslotsMethodsResponseEvent
import via.rider.statemachine.events.proposal.preschedule.PrescheduleTimeslotsResponseEvent
import via.rider.statemachine.events.proposal.preschedule.PrescheduleTravelReasonResponseEvent
import via.rider.statemachine.events.proposal.preschedule.ValidatePrescheduledRideResponseProcessedEvent
import via.rider.statemachine.events.proposal.preschedule.error.TravelReasonErrorEvent
import via.rider.statemachine.payload.IdleStatePayload
import via.rider.statemachine.payload.PrescheduleStatePayload
import via.rider.statemachine.payload.ProcessingValidatePrescheduleRideResponseStatePayload
import via.rider.statemachine.payload.ProposalStatePayload
import via.rider.statemachine.payload.RequestingTimeslotsMethodsStatePayload
import via.rider.statemachine.payload.RequestingTimeslotsStatePayload
import via.rider.statemachine.payload.RequestingValidatePrescheduledRideStatePayload
import via.rider.statemachine.payload.StartPrescheduleFlowStatePayload
import via.rider.statemachine.payload.TimeslotsStatePayload
import via.rider.statemachine.states.idle.RequestingManualSelectionDestinationPolygonState
import via.rider.statemachine.states.idle.suggestions.EditDestinationAddressState
import via.rider.statemachine.states.idle.suggestions.EditOriginAddressState
import via.rider.statemachine.states.proposal.ProposalState
import via.rider.statemachine.states.proposal.preschedule.IPrescheduleStepState
import via.rider.statemachine.states.proposal.preschedule.PrescheduleDetailsState
import via.rider.statemachine.states.proposal.preschedule.PrescheduleExtraPassengersState
import via.rider.statemachine.states.proposal.preschedule.PrescheduleProposalsListState
import via.rider.statemachine.states.proposal.preschedule.PrescheduleState
import via.rider.statemachine.states.proposal.preschedule.PrescheduleTimeslotsState
import via.rider.statemachine.states.proposal.preschedule.ProcessingValidatePrescheduleRideResponseState
import via.rider.statemachine.states.proposal.preschedule.RequestingExtraPassengersState
import via.rider.statemachine.states.proposal.preschedule.RequestingTimeslotsMethodsState
import via.rider.statemachine.states.proposal.preschedule.RequestingTimeslotsState
import via.rider.statemachine.states.proposal.preschedule.RequestingTravelReasonState
import via.rider.statemachine.states.proposal.preschedule.RequestingValidatePrescheduledRideState
import via.rider.statemachine.states.proposal.preschedule.StartPrescheduleFlowState
import via.rider.statemachine.states.proposal.preschedule.error.PrescheduleTimeslotsErrorState
import via.rider.util.GeoUtils
import via.statemachine.State
import via.statemachine.StateEventPair
import via.statemachine.StateMachine
import via.statemachine.annotations.AutoEventHandler
import via.statemachine.exceptions.IllegalEventInStateException
import via.statemachine.exceptions.IllegalEventPayloadException

/**
 * Each event listed here has a matching override in this class; getHandledStateEventPairs adds
 * state-specific pairs for the city, back and legacy reset events.
 */
@AutoEventHandler(events = [
        PrescheduleTimeslotsResponseEvent::class, PrescheduleTimeslotsMethodsResponseEvent::class, GetCityResponseEvent::class, FlowTrackerNextStepEvent::class, FlowTrackerPreviousStepEvent::class,
        ValidatePrescheduledRideRequestSentEvent::class, ValidatePreschedulesRideResponseEvent::class, ValidatePrescheduledRideResponseProcessedEvent::class, PrescheduleExtraPassengersResponseEvent::class,
        TravelReasonErrorEvent::class, PrescheduleTravelReasonResponseEvent::class, ClickCancelPrescheduleProposalButtonEvent::class,
        ClickBookReturnEvent::class, ClickActivityBackButtonEvent::class,
        SetTimeSlotsButtonClickEvent::class,
        PrescheduleProposalZoomTimerFinishedEvent::class,
        OnPrescheduleMultiLegRequestProposalEvent::class,  OnPrescheduleMultiLegResetToInitialEvent::class,
        OnTimeSlotsProposalExpiredEvent::class,
        LegacyResetDropoffEvent::class, LegacyResetPickupEvent::class
])
/**
 * Declared open, so subclasses may override its handlers; buildState, buildEvent, resetToIdle and
 * resetWithoutMarkers come from BaseIdleEventHandler or the implemented interface, not from this
 * class.
 */
open class PrescheduleStateEventHandler(stateMachine: StateMachine) : BaseIdleEventHandler(stateMachine), PrescheduleEventHandler {

    /**
     * Reset by the multi-leg reset handler, and by both legacy resets when a ride is boarded.
     */
    private val mExtraPassengersRepository: ExtraPassengersRepository
    /**
     * Only read, to ask whether any ride is in BOARDED status before a legacy reset.
     */
    private val liveActivityManager: RideStateReader
    private val mRideScheduleRepository: RideScheduleRepository

    /**
     * The extra-passengers repository is created from the application instance, and the other two
     * are taken from shared instances, once per handler.
     */
    init {
        mExtraPassengersRepository =
                ExtraPassengersModule.createRepository(
                        ViaRiderApplication.getInstance()
                )
        mRideScheduleRepository = RideScheduleRepository.instance
        liveActivityManager = AppContainer.getInstance().liveActivityManager
    }

    /**
     * Helper to build a requesting validate state from the current state's payload
     * @param currentState current state on requesting validation
     */
    private fun restoreValidationState(currentState: State<*>): State<*> {
        // The saved edit-schedule state is dropped, so a later back step goes through the flow
        // navigator instead of restoring that snapshot.
        stateMachine.removeSavedPreviousStateByKey("via.rider.statemachine.eventhandlers.ProposalEventHandler.CLICK_EDIT_SCHEDULE_SAVED_STATE_KEY")

        // send a new validate request with modified booking flow details and go into requesting state
        val payload = currentState.getStatePayload() as ProposalStatePayload
        // Both callers, the multi-leg request and the set-timeslots click, therefore send a fresh
        // validate request built from whatever schedule and timeslot method the repositories hold
        // now. A payload that is not a ProposalStatePayload fails the cast above.
        return buildRequestingValidateState(payload)
    }

    /**
     * Helper to build a requesting validate state with payload update
     * @param payload proposal payload for the requesting validate state
     */
    private fun buildRequestingValidateState(payload: ProposalStatePayload): State<*> {
        // A LOADER step is added each time a validate request is built.
        // onValidatePreschedulesRideResponse completes it when the response arrives.
        BookingFlowTracker.getSteps().addStep("LOADER")
        // The schedule and selected method are read from their repositories at build time, so they
        // must already be set. continueImmediateBooking saves a one-time schedule before reaching
        // here when none exists.
        return buildState(RequestingValidatePrescheduledRideState::class.java,
                RequestingValidatePrescheduledRideStatePayload(
                        payload,
                        repositoriesContainer.getRideScheduleRepository().getRideSchedule(),
                        PreschedulingTimeslotsRepository.getInstance().getSelectedTimeslotMethod()
                ))
    }

    /**
     * The error state is the default. It is also returned when fewer responses are stored than
     * requests were made, so callers should only call this once all responses are in.
     */
    private fun buildTimeslotsResultState(requestingTimeslotsStatePayload: RequestingTimeslotsStatePayload): PrescheduleState<*> {
        var nextState = buildState(PrescheduleTimeslotsErrorState::class.java) as PrescheduleState<*>
        // when all timeslots requests returned, pick the next state
        if (requestingTimeslotsStatePayload.getNumOfTimeslotsRequestsToMake() == requestingTimeslotsStatePayload.getTimeslotsResponses().size) {

            // check we have at least one valid timeslot, if not go to error state
            var noTimeslots = true
            // An empty response map leaves noTimeslots true, which leads to the error state.
            if (!requestingTimeslotsStatePayload.getTimeslotsResponses().isEmpty()) {
                // For example, take 3 stored responses that all have empty opening lists: the
                // empty count equals the map size, and the error state is built. If even one
                // response has openings, the timeslots state is chosen.
                var emptyTimeslots = 0
                for (response: PrescheduledTimeslotsResponse in requestingTimeslotsStatePayload.getTimeslotsResponses().values) {
                    if (ListUtils.isEmpty(response.getTimeslotOpeningTs())) {
                        emptyTimeslots++
                    }
                }

                // if empty timeslots are the same as all responses then there are no timeslots
                noTimeslots = (requestingTimeslotsStatePayload.getTimeslotsResponses().size == emptyTimeslots)
            }

            // The timeslots state receives the requesting payload, the full response map keyed by
            // method and the allowed booking types, so every method's result travels on to the
            // picker.
            if (noTimeslots) {
                nextState = buildState(PrescheduleTimeslotsErrorState::class.java) as PrescheduleState<*>
            } else {
                // go to timeslots to select from list
                nextState = buildState(PrescheduleTimeslotsState::class.java, TimeslotsStatePayload(requestingTimeslotsStatePayload, requestingTimeslotsStatePayload.getTimeslotsResponses(), requestingTimeslotsStatePayload.getBookingTypes())) as PrescheduleState<*>
            }
        }

        return nextState
    }


    /**
     * This mutates the core payload that it is given in place. Callers pass a payload wrapping the
     * current state's core payload, so that state's data changes too.
     */
    private fun swapOriginAndDestination(payload: IdleStatePayload) {
        // Null addresses are swapped as they are, so a missing origin address becomes a missing
        // destination address.
        val oldOriginAddress: AddressEntity? = payload.getOriginAddress()
        val oldDestinationAddress: AddressEntity? = payload.getDestinationAddress()
        // The origin is captured before the setters run, because setOriginLatLng overwrites it
        // first.
        val oldOriginLatLng: ViaLatLng = payload.getOriginLatLng()

        // The manual-selection flag and both markers are read up front as well, because the
        // setters below write one side before the other side is read.
        val oldOriginIsRegionMarker = payload.getCorePayload().isOriginManuallySelected()

        val oldOriginLatLngMarker: LatLng? = payload.getCorePayload().getMarker(MarkerType.ORIGIN_MARKER)
        val oldDestinationLatLngMarker: LatLng? = payload.getCorePayload().getMarker(MarkerType.DESTINATION_MARKER)

        // swap
        payload.getCorePayload().setOriginAddress(oldDestinationAddress)
        payload.getCorePayload().setDestinationAddress(oldOriginAddress)
        // New ViaLatLng instances are built from lat and lng, so origin and destination do not
        // share one object after the swap.
        payload.getCorePayload().setOriginLatLng(ViaLatLng(payload.getDestinationLatLng().getLat(), payload.getDestinationLatLng().getLng()))
        payload.getCorePayload().setDestinationLatLng(ViaLatLng(oldOriginLatLng.getLat(), oldOriginLatLng.getLng()))
        // The destination flag is still unchanged when read here and is only overwritten on the
        // next line, so one saved local for the origin flag is enough.
        payload.getCorePayload().setIsOriginManuallySelected(payload.getCorePayload().isDestinationManuallySelected())
        payload.getCorePayload().setIsDestinationManuallySelected(oldOriginIsRegionMarker)

        // swap markers
        payload.getCorePayload().clearMarkers()
        // For example, an origin marker at A and a destination marker at B become origin B and
        // destination A; a null marker is carried across as null.
        payload.getCorePayload().setMarker(MarkerType.ORIGIN_MARKER, oldDestinationLatLngMarker)
        payload.getCorePayload().setMarker(MarkerType.DESTINATION_MARKER, oldOriginLatLngMarker)

        // allow initiating proposal request
        payload.setReadyForProposal(true)

        // Swap pickup notes and dropoff notes
        val notesRepository: NotesRepository = this.repositoriesContainer.getNotesRepository()
        // The pickup notes are held in a local, since setPickupNotes overwrites them before the
        // dropoff notes are set.
        val originalPickupNotes = notesRepository.pickupNotes
        notesRepository.pickupNotes = notesRepository.dropoffNotes
        notesRepository.dropoffNotes = originalPickupNotes
    }


    /**
     * The payload is changed in place and rebuilt in the same state class. The zoom timer stops,
     * and the map moves to origin and pickup.
     */
    override fun onPrescheduleProposalZoomTimerFinished(currentState: State<*>, event: PrescheduleProposalZoomTimerFinishedEvent?): State<*> {
        // Handle proposal zoom timer finished for prescheduled state
        val state = currentState as PrescheduleState<*>
        // The casts fail before anything changes if the state is not a PrescheduleState with a
        // PrescheduleStatePayload. The setters chain because each returns the payload, and the
        // current state's own class is rebuilt with that same object.
        return stateMachine.buildState(
                State.builder(currentState.javaClass)
                        .setPayload((state.getPayload() as PrescheduleStatePayload)
                                        .setStartZoomChangeTimer(false)
                                        .setPendingMapMove(true)
                                        .setProposalZoomType(ProposalZoomType.ORIGIN_PICKUP))

        )
    }

    /**
     * The event's contents are not read, so only the current state decides whether the details
     * step opens. That step reuses the requesting state's payload object.
     */
    override fun onPrescheduleTravelReasonResponse(state: State<*>, event: PrescheduleTravelReasonResponseEvent?): State<*> {
        var newState: State<*> = state
        // Outside RequestingTravelReasonState, the response is ignored.
        if (state is RequestingTravelReasonState) {
            val prescheduleStatePayload = (state as PrescheduleState<*>).getPayload() as PrescheduleStatePayload
            newState = buildState(PrescheduleDetailsState::class.java, prescheduleStatePayload)
        }
        return newState
    }

    /**
     * Both casts throw unless the current state is a PrescheduleState holding a
     * PrescheduleStatePayload; the flags below are set on that shared payload object.
     */
    override fun onValidatePrescheduledRideResponseProcessed(state: State<*>, event: ValidatePrescheduledRideResponseProcessedEvent?): State<*> {
        val prescheduleStatePayload = (state as PrescheduleState<*>).getPayload() as PrescheduleStatePayload
        // Timers and a map move are queued so the proposals list opens zoomed to origin and
        // destination.
        prescheduleStatePayload.setIsStartProposalTimer(true)
                .setStartZoomChangeTimer(true)
                .setPendingMapMove(true)
                .setProposalZoomType(ProposalZoomType.ORIGIN_DESTINATION)
        // A null event stores a null container.
        prescheduleStatePayload.setSelectedProposalContainer(event?.getPayload())

        val proposalContainer = event?.getPayload()
        if (proposalContainer != null) {
            val latLngDest = proposalContainer.getProposal().getRideInfo().getDropoff()?.getLocation()?.getLatlng()
            GeoUtils.viaToLatLng(latLngDest)
            val latLngOrgin = proposalContainer.getProposal().getRideInfo().getPickup()?.getLocation()?.getLatlng()
            GeoUtils.viaToLatLng(latLngOrgin)
        }
        // The proposals list is built whether or not a container arrived, from the same payload
        // that now carries the timers, zoom and selection.
        return buildState(PrescheduleProposalsListState::class.java, prescheduleStatePayload)
    }

    /**
     * Takes an immediate ride straight toward validation. It reshapes the tracker steps and makes
     * sure a ride schedule exists. It then either validates at once or restarts the preschedule
     * flow, depending on the step that was last on entry. It is called from
     * onTimeslotsMethodsResponse when IMMEDIATE is allowed and the ride is not a rebook.
     */
    fun continueImmediateBooking(state: RequestingTimeslotsMethodsState): State<*> {
        val stepTracker = BookingFlowTracker.getSteps()
        // The last step is read before SCHEDULE is removed or re-added, so the branch below uses
        // the step that was last on entry.
        val lastTrackerEvent = BookingFlowTracker.getSteps().getLastStep()

        // For example, a tracker of SCHEDULE and PROPOSALS drops to one step here, so PROPOSALS is
        // removed and added again below. When two or more steps remain, the count test fails and
        // those steps are left alone.
        stepTracker.removeStep("SCHEDULE")

        // After SCHEDULE is removed, a tracker holding a single step has PROPOSALS removed and
        // re-added. This ensures PROPOSALS is present as that step, whatever the one remaining
        // step was.
        if (stepTracker.getStepsCount() == 1) {
            stepTracker.removeStep("PROPOSALS")
            stepTracker.addStep("PROPOSALS")
        }

        // make sure a one-time ride schedule exists
        if (!RideScheduleRepository.instance.hasRideSchedule()) {
            // SCHEDULE is put back on the tracker only when a schedule has to be created here, and
            // the new RideSchedule is saved with recurring type OT.
            stepTracker.addStep("SCHEDULE")

            val rideSchedule = RideSchedule()
            rideSchedule.setRecurringSeriesType(RecurringType.OT)
            RideScheduleRepository.instance.save(rideSchedule)
        }

        // A null last step, or one equal to PROPOSALS, goes straight to validation. Any other step
        // restarts the preschedule flow, with LOADER marked complete first.
        if (lastTrackerEvent != null && lastTrackerEvent != "PROPOSALS") {
            // For example, a last step of SCHEDULE or LOADER leads here; the start state gets the
            // current state payload and its loader mode.
            stepTracker.completeStep("LOADER")
            val nextState = buildState(StartPrescheduleFlowState::class.java,
                    StartPrescheduleFlowStatePayload(state.getStatePayload(), state.getPayload().getBookingFlowStepsLoaderMode()))
            return nextState
        } else {
            // A LOADER step is added by buildRequestingValidateState; the cast throws if the
            // state's payload is not a ProposalStatePayload.
            return buildRequestingValidateState(state.getStatePayload() as ProposalStatePayload)
        }
    }

    /**
     * Handled the same way as onSetTimeSlotsButtonClick: the saved edit-schedule snapshot is
     * dropped and a new validate request is built.
     */
    override fun onPrescheduleMultiLegRequestProposal(currentState: State<*>, event: OnPrescheduleMultiLegRequestProposalEvent): State<*> {
        return restoreValidationState(currentState)
    }

    /**
     * The event's contents are not read; the navigator picks the next state from the current
     * state, the repositories and the state machine.
     */
    override fun onFlowTrackerNextStep(currentState: State<*>, event: FlowTrackerNextStepEvent?): State<*> {
        return PrescheduleFlowNavigator.nextStep(
                currentState,
                repositoriesContainer,
                stateMachine
        )
    }

    override fun onGetCityResponse(currentState: State<*>, event: GetCityResponseEvent?): State<*> {

        var newState: State<*> = currentState
        // A city response only moves a requesting state to its send phase. Every other state is
        // returned unchanged.
        if (currentState is RequestingTimeslotsMethodsState) {
            // The payload is changed in place and the same class is rebuilt with it, so the state
            // keeps its type and only its request phase moves to send.
            val payload = currentState.getStatePayload() as RequestingTimeslotsMethodsStatePayload

            // send a request
            payload.setRequestPhase(RequestingTimeslotsMethodsStatePayload.RequestPhase.SEND_TIMESLOTS_METHODS)
            newState = buildState(currentState.javaClass, payload)
        }
        else if (currentState is RequestingTimeslotsState) {
            val payload = currentState.getStatePayload() as RequestingTimeslotsStatePayload

            // send a request
            payload.setRequestPhase(RequestingTimeslotsStatePayload.RequestPhase.SEND_TIMESLOTS)
            newState = buildState(currentState.javaClass, payload)
        }

        return newState
    }

    override fun onClickActivityBackButton(currentState: State<*>, event: ClickActivityBackButtonEvent?): State<*> {
        // Back is treated exactly as cancel on the proposal.
        return this.onClickCancelPrescheduleProposalButton(currentState, buildEvent(ClickCancelPrescheduleProposalButtonEvent::class.java))
    }

    override fun onLegacyResetPickup(state: State<*>, event: LegacyResetPickupEvent): State<*> {
        // While a ride is boarded, extra passengers are reset and the address-edit states are
        // removed from history before resetting. Back navigation then cannot return to editing an
        // address.
        if (liveActivityManager.isAnyStatus(RideStatus.BOARDED)) {
            mExtraPassengersRepository.reset()
            this.stateMachine.removeStateFromHistoryByClassType(EditOriginAddressState::class.java)
            this.stateMachine.removeStateFromHistoryByClassType(EditDestinationAddressState::class.java)
        }
        // Every pickup reset passes true, whatever the event holds; the dropoff reset passes the
        // event's payload instead.
        return this.resetToIdle(state, true)
    }

    /**
     * Does the same boarded-ride cleanup as onLegacyResetPickup before resetting to idle.
     */
    override fun onLegacyResetDropoff(state: State<*>, event: LegacyResetDropoffEvent): State<*> {
        if (liveActivityManager.isAnyStatus(RideStatus.BOARDED)) {
            mExtraPassengersRepository.reset()
            this.stateMachine.removeStateFromHistoryByClassType(EditOriginAddressState::class.java)
            this.stateMachine.removeStateFromHistoryByClassType(EditDestinationAddressState::class.java)
        }
        // A null payload counts as false.
        return this.resetToIdle(state, event.getPayload() == true)
    }

    /**
     * Collects one timeslots response per request while in RequestingTimeslotsState, and resolves
     * the next state once the last expected one arrives. Any other current state throws
     * IllegalEventInStateException before the event is read.
     */
    override fun onPrescheduleTimeslotsResponse(currentState: State<*>, event: PrescheduleTimeslotsResponseEvent?): State<*> {
        var newState: State<*> = currentState

        if (currentState is RequestingTimeslotsState) {
            val payload = (currentState as ProposalState<*>).getPayload() as RequestingTimeslotsStatePayload
            // The phase is set to ALL_SENT on every response, the first one included, before any
            // branch below runs.
            payload.setRequestPhase(RequestingTimeslotsStatePayload.RequestPhase.ALL_SENT)

            // a single supported method with an empty name: go to timeslots selection with this one response
            if (((currentState as ProposalState<*>).getPayload() as RequestingTimeslotsStatePayload).getSupportedTimeslotsMethods().size == 1
                    && ((currentState as ProposalState<*>).getPayload() as RequestingTimeslotsStatePayload).getSupportedTimeslotsMethods().get(0).isNullOrEmpty()) {

                // get updated proposal payload
                val proposalPayload = ProposalStateEventHandler.resolveProposalPayload(currentState, stateMachine)
                // A null responses map is passed here, so the safe call below relies on
                // TimeslotsStatePayload creating its own map. The response is keyed by null to
                // match the nameless method.
                val timeslotsPayload = TimeslotsStatePayload(proposalPayload, null, payload.getBookingTypes())
                // The !! throws if the event or its payload is null. A nameless single method
                // therefore requires a response.
                timeslotsPayload.getTimeslotsResponses()?.put(null, event?.getPayload()!!) // adds the single timeslots response to go to timeslots selection

                // This path never calls buildTimeslotsResultState, so a lone response with no
                // openings still opens the timeslots state rather than the error state.
                newState = buildState(PrescheduleTimeslotsState::class.java, timeslotsPayload)
                return newState
            }

            // there are supported methods so we actual used method for this request
            val timeslotsResponse = event?.getPayload()
            // A null event or payload gives a null method, which lands in the throwing branch
            // below as long as no error has been counted.
            val timeSlotMethod = timeslotsResponse?.getTimeSlotMethod()
            // Once any timeslots request has errored, later responses fall through every branch.
            // They are neither stored nor thrown, and the current state is returned unchanged.
            if (payload.getNumOfTimeslotsResponseErrors() == 0 && timeSlotMethod != null) {
                // Responses are counted before the current one is added. With 3 requests to make,
                // the first two arrive while the count is 0 and then 1 (0+1 and 1+1 are below 3),
                // so they are stored and the count goes up. The third arrives at a count of 2,
                // where 2+1 equals 3, and that branch resolves the result.
                if (payload.getNumOfTimeslotsResponses() + 1 < payload.getNumOfTimeslotsRequestsToMake()) {
                    // Entries are keyed by method, so a repeated method overwrites its entry while
                    // the counter still rises. With 3 requests and responses for methods m1, m1
                    // and m2, the map ends with 2 entries. buildTimeslotsResultState then returns
                    // the error state.
                    payload.getTimeslotsResponses().put(timeSlotMethod, timeslotsResponse)
                    payload.setNumOfTimeslotsResponses(payload.getNumOfTimeslotsResponses() + 1)
                    // The same class is rebuilt with the updated payload, so the state keeps
                    // waiting for the remaining responses.
                    newState = buildState(currentState.javaClass, payload)

                } else if (payload.getNumOfTimeslotsResponses() + 1 == payload.getNumOfTimeslotsRequestsToMake())
                {
                    // The last response is stored without raising the counter.
                    // buildTimeslotsResultState compares the map size, not the counter, against
                    // the number of requests.
                    payload.getTimeslotsResponses().put(timeSlotMethod, timeslotsResponse)
                    // A response arriving when the count plus one already exceeds the requests
                    // matches neither branch, and the current state is returned unchanged.
                    newState = buildTimeslotsResultState(payload)
                }

            } else if (payload.getNumOfTimeslotsResponseErrors() == 0) {
                // response without a timeslot method
                throw IllegalEventPayloadException(event, event?.getPayload(), "with timeSlotMethod param", "without timeSlotMethod param")
            }
        }
        else
            // illegal state
            throw IllegalEventInStateException(currentState, event, "PrescheduledTimeslotsResponse response is not expected in this state")

        return newState
    }

    override fun onValidatePreschedulesRideResponse(currentState: State<*>, event: ValidatePreschedulesRideResponseEvent?): State<*> {
        // This completes the LOADER step added when the validate request was built.
        BookingFlowTracker.getSteps().completeStep("LOADER")
        // resolve proposal payload for next step
        val payload = ProposalStateEventHandler.resolveProposalPayload(currentState, stateMachine)
        // The !! makes a null event throw here. The response payload is then read without further
        // null checks, except on the proposal.
        val newPayload: PrescheduleStatePayload = ProcessingValidatePrescheduleRideResponseStatePayload(payload, event!!.getPayload())
        // The returned object, typed as ProposalStatePayload, is the one edited below and handed
        // to the processing state.
        val updatedPayload: ProposalStatePayload = newPayload.setValidatePrescheduledRideResponse(event.getPayload())

        // A missing destination means the core payload has no resolved trip. Both ends are then
        // taken from the proposal's ride info, falling back to a default ViaLatLng when it is
        // absent. Blank AddressEntity objects replace the addresses so they do not stay null.
        if (updatedPayload.getCorePayload().getDestinationLatLng() == null) {
            // For example, a proposal with no ride info or no destination gives an empty ViaLatLng
            // rather than leaving the destination null.
            updatedPayload.getCorePayload().setDestinationLatLng(event.getPayload().getProposal()?.getRideInfo()?.getDestination()?.getLatlng() ?: ViaLatLng())
            updatedPayload.getCorePayload().setDestinationAddress(AddressEntity())

            updatedPayload.getCorePayload().setOriginLatLng(event.getPayload().getProposal()?.getRideInfo()?.getOrigin()?.getLatlng() ?: ViaLatLng())
            updatedPayload.getCorePayload().setOriginAddress(AddressEntity())
        }

        return buildState(ProcessingValidatePrescheduleRideResponseState::class.java, updatedPayload)
    }

    override fun onFlowTrackerPreviousStep(state: State<*>, event: FlowTrackerPreviousStepEvent?): State<*> {
        // The cast runs before the snapshot is looked up, so a payload that is not a
        // ProposalStatePayload throws even when a snapshot exists.
        val payload = state.getPayload() as ProposalStatePayload

        // a state saved on clicking edit schedule is restored first when going back
        val savedState = stateMachine.popSavedPreviousStateByKey("via.rider.statemachine.eventhandlers.ProposalEventHandler.CLICK_EDIT_SCHEDULE_SAVED_STATE_KEY") as ProposalState<*>?
        if (savedState != null) {
            // The expiry flag is carried from the current payload, so an expiry that happened
            // after the snapshot was saved is not lost on restore.
            savedState.getPayload().setProposalExpired(payload.isProposalExpired())
            // The snapshot's own class is rebuilt, so the user lands back on the step that was
            // saved when edit schedule was clicked.
            return buildState(savedState.javaClass, savedState.getPayload())

        } else {
            // With no snapshot, PrescheduleFlowNavigator.backStep chooses the previous state.
            return PrescheduleFlowNavigator.backStep(state, repositoriesContainer, stateMachine)
        }
    }

    /**
     * Unlike buildRequestingValidateState, this adds no LOADER step. It reuses the resolved
     * proposal payload and sets a pending map move zoomed to origin and destination.
     */
    override fun onValidatePrescheduledRideRequestSent(currentState: State<*>, event: ValidatePrescheduledRideRequestSentEvent?): State<*> {
        // resolve proposal payload for next step
        val payload = ProposalStateEventHandler.resolveProposalPayload(currentState, stateMachine)
        return buildState(RequestingValidatePrescheduledRideState::class.java,
            payload.setPendingMapMove(true)
                .setProposalZoomType(ProposalZoomType.ORIGIN_DESTINATION))
    }

    /**
     * PrescheduleState pairs cover the reset events for all of its subclasses.
     * RequestingValidatePrescheduledRideState is listed separately.
     */
    override fun getHandledStateEventPairs(): List<StateEventPair> {
        // GetCityResponseEvent is paired only with the two requesting states that
        // onGetCityResponse changes, and back is paired with both step states and requesting
        // states.
        return listOf(
                StateEventPair(RequestingTimeslotsMethodsState::class.java, GetCityResponseEvent::class.java),
                StateEventPair(RequestingTimeslotsState::class.java, GetCityResponseEvent::class.java),
                StateEventPair(RequestingTimeslotsMethodsState::class.java, ClickActivityBackButtonEvent::class.java),
                StateEventPair(PrescheduleProposalsListState::class.java, ClickActivityBackButtonEvent::class.java),
                StateEventPair(PrescheduleTimeslotsState::class.java, ClickActivityBackButtonEvent::class.java),
                StateEventPair(PrescheduleExtraPassengersState::class.java, ClickActivityBackButtonEvent::class.java),
                StateEventPair(PrescheduleDetailsState::class.java, ClickActivityBackButtonEvent::class.java),
                StateEventPair(RequestingValidatePrescheduledRideState::class.java, ClickActivityBackButtonEvent::class.java),
                StateEventPair(RequestingTravelReasonState::class.java, ClickActivityBackButtonEvent::class.java),
                StateEventPair(RequestingValidatePrescheduledRideState::class.java, LegacyResetPickupEvent::class.java),
                StateEventPair(RequestingValidatePrescheduledRideState::class.java, LegacyResetDropoffEvent::class.java),
                StateEventPair(PrescheduleState::class.java, LegacyResetPickupEvent::class.java),
                StateEventPair(PrescheduleState::class.java, LegacyResetDropoffEvent::class.java)
        )
    }

    /**
     * Back and cancel both land here. The branch depends only on the current state's type, and the
     * event's contents are not read.
     */
    override fun onClickCancelPrescheduleProposalButton(currentState: State<*>, event: ClickCancelPrescheduleProposalButtonEvent?): State<*> {

        // prescheduling step state
        val prevState: State<*>
        // Step states go back through the tracker directly. Requesting states first cancel their
        // in-flight proposal requests, so late responses are not delivered into the previous step.
        if (currentState is IPrescheduleStepState) {
            // Step states go straight to onFlowTrackerPreviousStep, so a saved edit-schedule
            // snapshot takes priority over the navigator here too.
            prevState = this.onFlowTrackerPreviousStep(currentState, buildEvent(FlowTrackerPreviousStepEvent::class.java))
        }

        // go to previous step (when is requesting some step related stuff - timeslots, extra passengers, proposal)
        else if (currentState is RequestingTimeslotsMethodsState || currentState is RequestingTimeslotsState
                || currentState is RequestingTravelReasonState
                || currentState is RequestingExtraPassengersState
                || currentState is RequestingValidatePrescheduledRideState || currentState is ProcessingValidatePrescheduleRideResponseState
                ) {

            // stop requesting proposals
            this.repositoriesContainer.getProposalsRepository().cancelAllProposalRelatedRequests()
            prevState = this.onFlowTrackerPreviousStep(currentState, buildEvent(FlowTrackerPreviousStepEvent::class.java))

        }
        else {
            // Any other state ignores cancel and back, and stays unchanged.
            prevState = currentState
        }

        return prevState
    }

    /**
     * Starts a return ride from the current proposal by swapping origin and destination in the
     * shared core payload. It then either resolves a manually selected destination polygon first
     * or restarts the preschedule steps.
     */
    override fun onClickBookReturn(currentState: State<*>, event: ClickBookReturnEvent?): State<*> {

        // reset the submitted flag of the extra passengers
        val prescheduledExtraPassengersRepository = ExtraPassengersRepository.createRepository(
                ViaRiderApplication.getInstance()
        )
        // This repository is created here on its own rather than taken from
        // mExtraPassengersRepository, and only its submitted flag is changed.
        prescheduledExtraPassengersRepository.isSubmitted = false

        // swap origin and dest addresses for idle-like/creation of proposal related payload
        val idleStatePayload = IdleStatePayload((currentState.getPayload() as ProposalStatePayload).getCorePayload())
        swapOriginAndDestination(idleStatePayload)

        val nextState: State<*>
        // if needed, build requesting manual destination polygon state first
        if (idleStatePayload.getCorePayload().getDestinationManuallySelectedPolygon() != null) {
            // The idle-style payload goes to polygon resolution instead of the step flow, so the
            // booking flow steps are not initialised on this path.
            nextState = buildState(RequestingManualSelectionDestinationPolygonState::class.java, idleStatePayload)
        }

        // continue to booking details steps
        else {

            // initiate booking details steps for payload and pass it to next state
            ProposalStateEventHandler.initBookingFlowSteps(repositoriesContainer.getFeatureToggleRepository())
            // Tracker steps were just set up from the feature toggles, and both casts require the
            // current state to be a PrescheduleState with a PrescheduleStatePayload.
            val payload = StartPrescheduleFlowStatePayload((currentState as PrescheduleState<*>).getStatePayload(), ((currentState as PrescheduleState<*>).getPayload() as PrescheduleStatePayload).getBookingFlowStepsLoaderMode())
            payload.setProposalZoomType(ProposalZoomType.ORIGIN_DESTINATION)
            nextState = buildState(StartPrescheduleFlowState::class.java, payload)
        }

        return nextState
    }

    override fun onPrescheduleMultiLegResetToInitial(currentState: State<*>, event: OnPrescheduleMultiLegResetToInitialEvent): State<*> {
        // Extra passengers are reset before the payload, so the new flow starts with no extra
        // passengers.
        mExtraPassengersRepository.reset()
        return this.resetWithoutMarkers(currentState)
    }

    override fun onSetTimeSlotsButtonClick(currentState: State<*>, event: SetTimeSlotsButtonClickEvent?): State<*> {
        return restoreValidationState(currentState)
    }

    /**
     * Only RequestingTimeslotsMethodsState reacts; in any other state the response is ignored and
     * the current state is returned.
     */
    override fun onTimeslotsMethodsResponse(currentState: State<*>, event: PrescheduleTimeslotsMethodsResponseEvent?): State<*> {
        var newState: State<*> = currentState
        if (currentState is RequestingTimeslotsMethodsState) {
            // A null event, payload or booking type list counts as no IMMEDIATE, which leads to
            // the full preschedule flow.
            val allowedBookingTypes: List<BookingTypeEnum>? = event?.getPayload()?.getBookingTypes()

            // place supported timeslot methods to repository
            val timeslotsRepository = PreschedulingTimeslotsRepository.getInstance()
            // The repository is filled before branching, so both continueImmediateBooking and the
            // flow start read the methods and booking types from this response.
            timeslotsRepository.setSupportedTimeslotMethods(event?.getPayload()?.getSupportedTimeslotsMethods())
            timeslotsRepository.setBookingTypes(event?.getPayload()?.getBookingTypes())
            timeslotsRepository.setOrigin("book_ride")
            // on IMMEDIATE booking type (if this is NOT REBOOK case) continue with the immediate booking
            if (allowedBookingTypes != null
                    && !allowedBookingTypes.isEmpty()
                    && allowedBookingTypes.contains(BookingTypeEnum.IMMEDIATE)
                    && !(currentState as RequestingTimeslotsMethodsState).getPayload().isRebook())
                // For example, allowed types containing IMMEDIATE on a non-rebook go to
                // continueImmediateBooking. The same list on a rebook, or any list without
                // IMMEDIATE, starts the step flow with the state payload and loader mode.
                newState = continueImmediateBooking(currentState as RequestingTimeslotsMethodsState)
            else
                newState = buildState(
                        StartPrescheduleFlowState::class.java,
                        StartPrescheduleFlowStatePayload((currentState as RequestingTimeslotsMethodsState).getStatePayload(), (currentState as RequestingTimeslotsMethodsState).getPayload().getBookingFlowStepsLoaderMode())
                )
        }
        return newState
    }

    /**
     * The extra passengers step reuses the current payload object. The event's contents are not
     * read, and a current state that is not a PrescheduleState fails the cast.
     */
    override fun onPrescheduleExtraPassengersResponse(currentState: State<*>, event: PrescheduleExtraPassengersResponseEvent?): State<*> {
        val state = currentState as PrescheduleState<*>
        return buildState(PrescheduleExtraPassengersState::class.java, state.getPayload() as PrescheduleStatePayload)
    }

    /**
     * The events are created with their constructors instead of buildEvent; neither target handler
     * reads its event.
     */
    override fun onTravelReasonError(currentState: State<*>, event: TravelReasonErrorEvent?): State<*> {
        val nextState: State<*>
        // A travel reason error skips the step in whichever direction the user was moving. Going
        // back re-enters the previous step, so the failing step is not reopened.
        if (!BookingFlowTracker.getSteps().isNavigatingBack()) {
            // not navigating back: continue to the next step
            nextState = this.onFlowTrackerNextStep(currentState, FlowTrackerNextStepEvent())
        } else {
            // navigating back: return to the previous step
            nextState = this.onFlowTrackerPreviousStep(currentState, FlowTrackerPreviousStepEvent())
        }
        return nextState
    }

    override fun onTimeSlotsProposalExpired(currentState: State<*>, event: OnTimeSlotsProposalExpiredEvent): State<*> {
        val payload = (currentState as PrescheduleState<*>).getPayload() as PrescheduleStatePayload
        // The state class is kept and only the expiry flag is set, so the screen stays on the same
        // step.
        payload.setProposalExpired(true)
        // The payload is the current state's own object, so the flag is already set on it before
        // the same class is rebuilt.
        return stateMachine.buildState(State.builder(currentState.javaClass).setPayload(payload))
    }

}
