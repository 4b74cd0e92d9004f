package via.rider.statemachine.eventhandlers

import java.util.Date
import java.util.concurrent.TimeUnit
import ridewithvia.RMVOnDemand.R
import via.rider.AppContainer
import via.rider.ViaRiderApplication
import via.rider.components.timepicker.timeslots.RideSchedule
import via.rider.components.tracking.BookingFlowTracker
import via.rider.features.extra_passengers.di.repository.ExtraPassengersRepository
import via.rider.features.liveactivity.manager.RideStateReader
import via.rider.frontend.entity.ride.RideStatus
import via.rider.frontend.entity.ride.recurring.RecurringType
import via.rider.infra.logging.ViaLogger
import via.rider.interfaces.IPayloadWithCore
import via.rider.model.AddressEntity
import via.rider.model.MarkerType
import via.rider.model.ProposalDeeplinkWrapper
import via.rider.repository.LocalFeatureToggleRepository
import via.rider.statemachine.events.AuthErrorEvent
import via.rider.statemachine.events.feedback.OnRateRideCancelledEvent
import via.rider.statemachine.events.feedback.OnRateRideDismissedEvent
import via.rider.statemachine.events.feedback.OnRateRideSubmittedEvent
import via.rider.statemachine.events.idle.HelpSupportVisibilityChangeEvent
import via.rider.statemachine.events.idle.ProposalDeeplinkResetOriginErrorOkBtnEvent
import via.rider.statemachine.events.proposal.ProposalDeeplinkIsReadyEvent
import via.rider.statemachine.payload.ProposalStatePayload
import via.rider.statemachine.payload.RequestingValidatePrescheduledRideStatePayload
import via.rider.statemachine.states.AuthErrorState
import via.rider.statemachine.states.idle.IdleState
import via.rider.statemachine.states.idle.SetDestinationState
import via.rider.statemachine.states.idle.SetOriginState
import via.rider.statemachine.states.idle.suggestions.EditDestinationAddressState
import via.rider.statemachine.states.idle.suggestions.EditOriginAddressState
import via.rider.statemachine.states.proposal.ProposalState
import via.rider.statemachine.states.proposal.preschedule.RequestingValidatePrescheduledRideState
import via.smvvm.payload.AlertDialogPayload
import via.smvvm.payload.IPayloadWithAlertDialog
import via.statemachine.State
import via.statemachine.StateMachine
import via.statemachine.annotations.AutoEventHandler

@Suppress("PMD.GodClass", "PMD.TooManyMethods")
@AutoEventHandler(
    events = [
        AuthErrorEvent::class,
        ProposalDeeplinkIsReadyEvent::class,
        ProposalDeeplinkResetOriginErrorOkBtnEvent::class,
        HelpSupportVisibilityChangeEvent::class,
        OnRateRideCancelledEvent::class,
        OnRateRideDismissedEvent::class,
        OnRateRideSubmittedEvent::class
    ]
)
class SessionStateEventHandler(stateMachine: StateMachine) : BaseIdleEventHandler(stateMachine), SessionEventHandler {

    private val extraPassengersRepository: ExtraPassengersRepository =
        ExtraPassengersRepository.createRepository(ViaRiderApplication.getInstance())
    private val liveActivityManager: RideStateReader =
        AppContainer.getInstance().liveActivityManager

    /**
     * Handles the [OnRateRideDismissedEvent] within the Idle-related event handler.
     *
     * This method is invoked when the user dismisses the rate-ride prompt.
     * It performs necessary cleanup of any temporary data,
     * and finally returns the state to [SetDestinationState].
     *
     * @param state The current state at the time of the event (used for resetting payload).
     * @param event The [OnRateRideDismissedEvent] instance.
     * @return The next [State] in the state machine.
     */
    override fun onRateRideDismissed(state: State<*>, event: OnRateRideDismissedEvent?): State<*> {
        // Extra passengers are cleared before the reset payload is built, so the next booking
        // starts with none.
        extraPassengersRepository.reset()
        // Remove origin/destination editing states from the history.
        getStateMachine().removeStateFromHistoryByClassType(EditOriginAddressState::class.java)
        // Both edit states are dropped from history so that going back from SetDestinationState
        // cannot return to a stale address edit.
        getStateMachine().removeStateFromHistoryByClassType(EditDestinationAddressState::class.java)

        return goToSetDestinationState(state)
    }

    /**
     * Handles the [OnRateRideCancelledEvent] within the Idle-related event handler.
     *
     * This method is triggered when the user cancels the rate-ride action.
     * It performs the necessary cleanup of any temporary data, and finally returns the
     * state to [SetDestinationState].
     *
     * @param state The current state at the time of the event, used for resetting the payload.
     * @param event The [OnRateRideCancelledEvent] instance that triggered this call.
     * @return The next [State] in the state machine.
     */
    override fun onRateRideCancelled(state: State<*>, event: OnRateRideCancelledEvent?): State<*> {
        extraPassengersRepository.reset()
        // Remove origin/destination editing states from the history.
        getStateMachine().removeStateFromHistoryByClassType(EditOriginAddressState::class.java)
        getStateMachine().removeStateFromHistoryByClassType(EditDestinationAddressState::class.java)

        return goToSetDestinationState(state)
    }

    /**
     * Handles the [OnRateRideSubmittedEvent] within the Idle-related event handler.
     *
     * This method is triggered when the user submits a rating. It performs necessary
     * cleanup of temporary data and finally returns the state to [SetDestinationState].
     *
     * @param state The current state at the time of the event, which is used for resetting the payload.
     * @param event The [OnRateRideSubmittedEvent] instance that triggered this call.
     * @return The next [State] in the state machine.
     */
    override fun onRateRideSubmitted(state: State<*>, event: OnRateRideSubmittedEvent?): State<*> {
        extraPassengersRepository.reset()

        // Remove origin/destination editing states from the history.
        getStateMachine().removeStateFromHistoryByClassType(EditOriginAddressState::class.java)
        getStateMachine().removeStateFromHistoryByClassType(EditDestinationAddressState::class.java)

        return goToSetDestinationState(state)
    }

    /**
     * Passengers and destination are reset and edit mode is off; origin then becomes the current
     * or city location instead of the previous pickup.
     */
    private fun goToSetDestinationState(state: State<*>): State<*> {
        val payload = getPayloadForReset(state, true,
                false, true)
        payload.originLatLng = currentLatLng
        return buildState(SetDestinationState::class.java, payload, false)
    }

    /**
     * Called when the visibility of the help actions changes.
     * Updates the payload with the new visibility state and rebuilds the current state.
     *
     * @param state The current state of the state machine.
     * @param event The [HelpSupportVisibilityChangeEvent] containing the new visibility state.
     * @return The updated state with the new help actions visibility.
     */
    override fun onHelpSupportVisibilityChange(state: State<*>, event: HelpSupportVisibilityChangeEvent): State<*> {
        // The payload object is changed in place and then handed to a new build of the same state
        // class.
        val payload = state.payload

        // Check if the payload implements IPayloadWithCore, which indicates it can hold core properties
        if (payload is IPayloadWithCore) {
            // Get the core properties object from the payload
            val corePayload = payload.corePayload

            // Update the isHelpSupportActionsVisible property with the new visibility state
            corePayload.setIsHelpSupportActionsVisible(event.payload as Boolean)
        }

        // Rebuild and return the updated state with the modified payload
        return getStateMachine().buildState(
                State.builder(state.javaClass)
                        .setPayload(payload)
        )
    }

    override fun onProposalDeeplinkReady(state: State<*>, event: ProposalDeeplinkIsReadyEvent): State<*> {

        // Each branch below either returns its own state or assigns exactly one message; only the
        // three "already in" cases reach the alert dialog code further down.
        val messageResId: Int
        // Checked first, so a rider already looking at a proposal gets the proposal message even
        // when a ride is also accepted or boarded.
        if (state is ProposalState) {
            messageResId = R.string.deeplinking_already_in_proposal_msg
        } else if (liveActivityManager.isAnyStatus(RideStatus.ACCEPTED)) {
            messageResId = R.string.deeplinking_already_in_pickup_msg
        } else if (liveActivityManager.isAnyStatus(RideStatus.BOARDED)) {
            messageResId = R.string.deeplinking_already_in_ride_msg
        } else {
            // Resolved before the toggles are read, so the current proposal payload is the base
            // that the deeplink fields overwrite.
            val payload = ProposalStateEventHandler.resolveProposalPayload(state, getStateMachine())

            val deeplink = event.payload
            val featureToggleRepository: LocalFeatureToggleRepository = repositoriesContainer.featureToggleRepository
            val hasAllowPreschedulingRides = featureToggleRepository.allowPreschedulingRides()
            val shouldBlockOnDemandBooking = featureToggleRepository.shouldBlockOnDemandBooking()
            val requestedTime = deeplink.prebookingRequestedTime
            // A null, zero or negative time counts as no prebooking time; the same test guards the
            // schedule times in buildPrescheduleValidationState.
            val hasPrebookingTimeApplied = requestedTime != null && requestedTime > 0L
            // A deeplink with a positive time, or while on-demand booking is blocked, needs
            // prescheduling to be allowed; an on-demand deeplink with no time is requested now.
            if (hasAllowPreschedulingRides || !hasPrebookingTimeApplied && !shouldBlockOnDemandBooking) {
                applyDeeplinkToPayload(deeplink, payload)
                return buildPrescheduleValidationState(deeplink, payload)
            }
            logger.info("Invalid scenario. do not request proposal. allowPreschedulingRides: " + hasAllowPreschedulingRides
                    + ", shouldBlockOnDemandBooking: " + shouldBlockOnDemandBooking)
            // The rejected deeplink is dropped and the rider goes back to the address screen saved
            // before the proposal, or to a pickup reset if none was saved.
            return resetToSetAddressBeforeProposal(state)
        }

        // Show the message on the current state's alert dialog, if its payload supports one.
        val payload = if (state.statePayload is IPayloadWithAlertDialog)
            // When the payload cannot hold a dialog it stays null, and the state is rebuilt
            // without showing any message.
            state.statePayload as IPayloadWithAlertDialog
        else
            null

        if (payload != null) {
            payload.setAlertDialogPayload(
                    AlertDialogPayload.Builder()
                            .setMessage(messageResId)
                            .build())
        }

        // Rebuilding the same state class makes the alert dialog set above appear without leaving
        // the screen.
        return buildState(
                state.javaClass,
                payload)
    }

    override fun onProposalDeeplinkResetOriginErrorOkBtn(state: State<*>, event: ProposalDeeplinkResetOriginErrorOkBtnEvent?): State<*> {
        // The state saved when the proposal deeplink was received; it is popped in every case.
        val previousState = getStateMachine().popSavedPreviousStateByKey(
                "via.rider.statemachine.eventhandlers.IdleEventHandler.PROPOSAL_DEEPLINK_RECEIVED_STATE_KEY")

        // The saved state is popped before this check so it never stays behind, even on the
        // IdleState branch that ignores it.
        if (state is IdleState<*>) {
            return buildState(SetOriginState::class.java, true)
        } else {
            // A crash is possible if nothing was saved under this key.
            return buildState(previousState.javaClass, true)
        }
    }

    /**
     * The schedule is saved to the repository before the validation state is built, so that state
     * can read it.
     */
    private fun buildPrescheduleValidationState(deeplinkPayload: ProposalDeeplinkWrapper, proposalPayload: ProposalStatePayload): State<*> {
        val navApi = BookingFlowTracker
        val session = navApi.getSession()
        session.setStep("SCHEDULE")
        session.trackEvent("SCHEDULE")

        val payload = RideSchedule()
        // Deeplink bookings are always one-time, never recurring.
        payload.setRecurringSeriesType(RecurringType.OT)

        val requestedTime = deeplinkPayload.prebookingRequestedTime
        if (requestedTime != null && requestedTime > 0L) {
            // The deeplink time is in epoch seconds; for example 1,700,000,000 becomes
            // 1,700,000,000,000 ms. Start and end are set to the same instant, so it is a single
            // point in time rather than a window.
            val requestedTimeDate = Date(TimeUnit.SECONDS.toMillis(requestedTime))
            payload.setStartTime(requestedTimeDate)
            payload.setEndTime(requestedTimeDate)
        }
        val preferredScheduleTimeType = deeplinkPayload.prebookingRequestedType
        repositoriesContainer.rideScheduleRepository.save(payload)
        navApi.getSession().trackEvent("LOADER")
        val rideStatePayload =
                RequestingValidatePrescheduledRideStatePayload(proposalPayload, payload, preferredScheduleTimeType)

        return getStateMachine().buildState(
                State.builder(RequestingValidatePrescheduledRideState::class.java)
                        .setPayload(rideStatePayload)
        )
    }

    private fun applyDeeplinkToPayload(deeplinkPayload: ProposalDeeplinkWrapper, payload: ProposalStatePayload) {
        val idlePayload = payload.corePayload

        idlePayload.setOriginLatLng(deeplinkPayload.pickupLoc)
        idlePayload.setOriginAddress(AddressEntity(deeplinkPayload.pickupAddress))
        idlePayload.setDestinationLatLng(deeplinkPayload.dropoffLoc)
        idlePayload.setDestinationAddress(AddressEntity(deeplinkPayload.dropoffAddress))
        val passengers = deeplinkPayload.passengers
        if (passengers != null) {
            // passengers.toInt() drops any fraction or overflow of the source type; when
            // passengers is absent the payload's current count is kept.
            payload.setPassengersCount(passengers.toInt())
            // The proposal request reads the count from the plus-one manager.
            repositoriesContainer.concessionPlusOneResponseManager.setPassengerCount(passengers.toInt())
        }

        // The map markers are only set when a location is present. The lat/lng setters above take
        // the raw, possibly null values.
        val pickupLoc = deeplinkPayload.pickupLoc
        if (pickupLoc != null) {
            payload.setMarker(MarkerType.ORIGIN_MARKER, pickupLoc.googleStyleLatLng)
        }
        val dropoffLoc = deeplinkPayload.dropoffLoc
        if (dropoffLoc != null) {
            payload.setMarker(MarkerType.DESTINATION_MARKER, dropoffLoc.googleStyleLatLng)
        }
    }

    override fun onAuthError(state: State<*>, triggeringEvent: AuthErrorEvent?): State<*> {
        // A null event passes a null payload to AuthErrorState.
        return buildState(AuthErrorState::class.java, triggeringEvent?.payload)
    }

    companion object {
        private val logger = ViaLogger.getLogger(SessionStateEventHandler::class.java)
    }
}
