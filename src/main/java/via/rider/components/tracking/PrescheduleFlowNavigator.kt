/*
 * Moves the rider through the prescheduling booking steps by turning the step names kept in
 * `BookingFlowTracker.session` into new trip state-machine states, and logs passenger-change
 * analytics along the way. `nextStep` and `backStep` are the entry points. Each picks a step
 * string from the session and hands it to `navigateToStep`, which builds the matching state
 * through `buildState`. Before moving on from the extra-passengers loader step, `nextStep` commits
 * the concession/plus-one selection held by the repositories container and reports the change.
 * Both entry points record the direction of travel in the session's back-navigation flag, and only
 * after the new state is built.
 */
package via.rider.components.tracking

import android.text.TextUtils
import com.mparticle.MParticle
import via.rider.ViaRiderApplication
import via.rider.analytics.AnalyticsTracker
import via.rider.analytics.enums.AccessFromScreenEnum
import via.rider.analytics.enums.EventType
import via.rider.analytics.logs.trip.PassengerTypeNumberEvent
import via.rider.analytics.logs.trip.PassengerTypeNumberEventAction
import via.rider.eventbus.event.PlusOneListEvent
import via.rider.frontend.entity.rider.PlusOneType
import via.rider.infra.analytics.AnalyticsLogger
import via.rider.infra.utils.ListUtils
import via.rider.model.BookingFlowStepsLoaderMode
import via.rider.repository.PreschedulingTimeslotsRepository
import via.rider.repository.RideScheduleRepository
import via.rider.repository.repository.RepositoriesContainer
import via.rider.statemachine.eventhandlers.ProposalStateEventHandler
import via.rider.statemachine.payload.PrescheduleStatePayload
import via.rider.statemachine.payload.ProposalStatePayload
import via.rider.statemachine.payload.RequestingTimeslotsStatePayload
import via.rider.statemachine.payload.RequestingValidatePrescheduledRideStatePayload
import via.rider.statemachine.states.proposal.preschedule.RequestingExtraPassengersState
import via.rider.statemachine.states.proposal.preschedule.RequestingTimeslotsState
import via.rider.statemachine.states.proposal.preschedule.RequestingTravelReasonState
import via.rider.statemachine.states.proposal.preschedule.RequestingValidatePrescheduledRideState
import via.rider.statemachine.states.proposal.preschedule.StartPrescheduleFlowState
import via.rider.util.PlusOneTypeFormatter
import via.statemachine.State
import via.statemachine.StateMachine
import via.statemachine.exceptions.IllegalEventInStateException

class PrescheduleFlowNavigator {

    companion object PrescheduleSteps{

        /**
         * Resolved once, when the companion is first initialised, from the application singleton's
         * context, so the application instance must already exist by then.
         */
        private val analytics: AnalyticsTracker = AnalyticsTracker.fromContext(ViaRiderApplication.getInstance().getApplicationContext())

        /**
         * Drops the state saved under this key in the trip state machine, then builds the validate
         * state. The payload must be a `ProposalStatePayload`, otherwise the cast throws
         * `ClassCastException`.
         */
        private fun toProposalState(state: State<*>, tripStateMachine: StateMachine): State<*> {
            tripStateMachine.removeSavedPreviousStateByKey("via.rider.statemachine.eventhandlers.ProposalEventHandler.CLICK_EDIT_SCHEDULE_SAVED_STATE_KEY");

            return buildRequestingValidateState(state.statePayload as ProposalStatePayload, tripStateMachine );
        }

        private fun buildRequestingValidateState(
            statePayload: ProposalStatePayload,
            tripStateMachine: StateMachine
        ) = buildState(
            RequestingValidatePrescheduledRideState::class.java,
            createRequestingValidateStatePayload(statePayload),
            tripStateMachine
        )

        private fun createRequestingValidateStatePayload(proposalStatePayload: ProposalStatePayload): RequestingValidatePrescheduledRideStatePayload {
            // Side effect: switches the session's loader step away from `EXTRA_PASSENGERS`, so a
            // later `nextStep` or `backStep` skips the extra-passenger handling and tracking.
            BookingFlowTracker.session.setLoaderStep("LOADER")

                return RequestingValidatePrescheduledRideStatePayload(
                    proposalStatePayload,
                    getRideSchedule(),
                    getSelectedTimeslotMethod()
                )
        }

        /**
         * Wraps `State.builder` with the payload and casts the built state to the requested type
         * without a check.
         */
        private fun <NewState : State<*>> buildState(stateClass: Class<NewState>, payload: Any, tripStateMachine: StateMachine) = tripStateMachine.buildState(State.builder(stateClass).setPayload(payload)) as NewState

        private fun getAnalytics() = analytics

        /**
         * Maps a session step name to the next state. `state!!` throws `NullPointerException` when
         * no current state is given, before any step is matched.
         */
        private fun navigateToStep(
            flowTrackerStep: String?,
            state: State<*>?,
            repositoriesContainer: RepositoriesContainer,
            tripStateMachine: StateMachine
        ): State<*> {
            val featureToggleRepository = repositoriesContainer.getFeatureToggleRepository()
            val preschedulingTimeslotsRepository = repositoriesContainer.getPreschedulingTimeslotsRepository()

            val proposalPayload = ProposalStateEventHandler
                .resolveProposalPayload(state!!, tripStateMachine)

            return when (flowTrackerStep) {
                "SCHEDULE" -> if (featureToggleRepository.isPreschedulingV3Enabled()) {
                    buildState(
                        RequestingTimeslotsState::class.java,
                        RequestingTimeslotsStatePayload(
                            RequestingTimeslotsStatePayload(
                                proposalPayload, true
                            ),
                            preschedulingTimeslotsRepository.supportedTimeslotMethods,
                            preschedulingTimeslotsRepository.bookingTypes,
                            false
                        ),
                        tripStateMachine
                    )
                } else {
                    // The non-V3 path first resets the shared repository singleton, not the
                    // container's instance. The supported-methods list is left with exactly one
                    // entry and the cached responses are emptied, so the timeslot request starts
                    // without earlier results.
                    PreschedulingTimeslotsRepository.getInstance().getSupportedTimeslotMethods().clear();
                    PreschedulingTimeslotsRepository.getInstance().getSupportedTimeslotMethods()
                        .add("")
                    PreschedulingTimeslotsRepository.getInstance().getResponseMap().clear()
                    buildState(
                        RequestingTimeslotsState::class.java,
                        RequestingTimeslotsStatePayload(
                            proposalPayload, featureToggleRepository.shouldBlockOnDemandBooking()
                        ).apply {
                            // The on-demand blocking toggle decides both the constructor flag and
                            // the first phase. When blocking is on, the request starts with
                            // `SEND_GET_CITY`; otherwise it goes straight to `SEND_TIMESLOTS`.
                            this.requestPhase =
                                if (featureToggleRepository.shouldBlockOnDemandBooking())
                                    RequestingTimeslotsStatePayload.RequestPhase.SEND_GET_CITY
                                else
                                    RequestingTimeslotsStatePayload.RequestPhase.SEND_TIMESLOTS
                        },
                        tripStateMachine
                    )
                }

                "PROPOSALS" -> toProposalState(state, tripStateMachine)

                "DETAILS" -> {
                    // Reuses an existing `PrescheduleStatePayload` as is; otherwise it wraps the
                    // proposal payload. Any other payload type throws `ClassCastException`.
                    val prescheduleStatePayload = if (state.statePayload is PrescheduleStatePayload) {
                        state.statePayload as PrescheduleStatePayload
                    } else {
                        PrescheduleStatePayload(state.statePayload as ProposalStatePayload)
                    }
                    buildState(
                        RequestingTravelReasonState::class.java,
                        prescheduleStatePayload,
                        tripStateMachine
                    )
                }

                "EXTRA_PASSENGERS" -> {
                    // This step requires the state to already carry a `PrescheduleStatePayload`,
                    // for example one coming from the details step; otherwise the cast throws.
                    buildState(
                        RequestingExtraPassengersState::class.java,
                        state.statePayload as PrescheduleStatePayload,
                        tripStateMachine
                    )
                }

                else -> {
                    // A null step, or any name other than the four above, ends navigation with
                    // this exception.
                    throw IllegalEventInStateException(
                        state,
                        null,
                        "The next Preschedule step is not a known one"
                    )
                }
            }
        }

        private fun getRideSchedule() = RideScheduleRepository.instance.getRideSchedule()

        private fun getSelectedTimeslotMethod() = PreschedulingTimeslotsRepository.getInstance().getSelectedTimeslotMethod()

        /**
         * May be null; `trackPassengerTypeEvent` asserts it with `!!`.
         */
        private fun getRiderId() = RepositoriesContainer.getInstance().credentialsRepository.riderId

        @JvmStatic
        fun nextStep(state: State<*>?, repositoriesContainer: RepositoriesContainer, tripStateMachine: StateMachine): State<*> {

            // Only these three skeleton modes make a start state resume from the loader step; a
            // start state in any other mode falls through to the checks below.
            val booleanStates = setOf(BookingFlowStepsLoaderMode.DETAILS_SKELETON,BookingFlowStepsLoaderMode.EXTRA_PASSENGERS_SKELETON, BookingFlowStepsLoaderMode.SCHEDULE_SKELETON)
            var flowTrackerStep = if (state is StartPrescheduleFlowState && booleanStates.contains(state.payload.getBookingFlowStepsLoaderMode())) {
                BookingFlowTracker.session.getLoaderStep()
            } else if ("SCHEDULE" == BookingFlowTracker.session.getCurrentStep()) {
                "PROPOSALS"
            } else {
                BookingFlowTracker.session.getNextStep()
            }

            // While leaving the extra-passengers loader step, this block commits the selection. It
            // reports the old and new lists, caches the new ones, clears the pending selection and
            // updates the passenger count on the proposal payload.
            if ("EXTRA_PASSENGERS" == BookingFlowTracker.session.getLoaderStep()) {
                val concessionPlusOneResponseManager = repositoriesContainer.concessionPlusOneResponseManager

                val cachedTypes = concessionPlusOneResponseManager.cachedTypes
                val currentSelection = concessionPlusOneResponseManager.currentSelection

                var originalPassengerList = cachedTypes?.plusOneTypesPassengers
                // If the cached passenger list is empty, the types are fetched from the repository
                // instead. The items list below does the same with its own separate fetch, so the
                // repository can be read twice.
                if (ListUtils.isEmpty(originalPassengerList)){
                    originalPassengerList = concessionPlusOneResponseManager.fetchTypesFromRepository()?.plusOneTypesPassengers
                }

                var originalItemList = cachedTypes?.plusOneTypesItems
                if (ListUtils.isEmpty(originalItemList)){
                    originalItemList = concessionPlusOneResponseManager.fetchTypesFromRepository()?.plusOneTypesItems
                }

                val updatedPassengerList = currentSelection?.plusOneTypesPassengers
                val updatedItemList = currentSelection?.plusOneTypesItems

                // The event takes its lists in this order: original passengers, updated
                // passengers, original items, updated items. `trackPlusOneTypesChange` reads them
                // back as its first to fourth lists.
                trackPlusOneTypesChange(
                    PlusOneListEvent(originalPassengerList, updatedPassengerList, originalItemList, updatedItemList), repositoriesContainer
                )

                // Caching happens before the event at `trackPassengerTypeEvent` is logged, so that
                // event reports the newly cached passenger list rather than the previous one.
                concessionPlusOneResponseManager.cacheTypes(updatedPassengerList, updatedItemList)
                concessionPlusOneResponseManager.currentSelection = null

                // A null state or a payload other than `ProposalStatePayload` makes this cast
                // throw.
                val proposalStatePayload = state?.statePayload as ProposalStatePayload

                val passengerOnlyTypes = concessionPlusOneResponseManager.passengerOnlyTypes

                // The payload's passenger count is replaced by the manager's adjustment of the
                // current count, which takes the passenger-only types into account.
                proposalStatePayload.setPassengersCount(
                    concessionPlusOneResponseManager.adjustForExtraPassenger(
                        proposalStatePayload.passengersCount, passengerOnlyTypes
                    )
                )

                // The `next` event is logged only when this call moves to a step other than
                // `EXTRA_PASSENGERS` itself.
                if ("EXTRA_PASSENGERS" != flowTrackerStep) {
                    trackPassengerTypeEvent(PassengerTypeNumberEventAction.next)
                }
            }

            val newState = navigateToStep(flowTrackerStep, state, repositoriesContainer, tripStateMachine)
            // Set only after navigation succeeds; if `navigateToStep` throws, the flag keeps its
            // old value.
            BookingFlowTracker.session.setBackNavigation(false)
            return newState
        }

        @JvmStatic
        fun backStep(state: State<*>?, repositoriesContainer: RepositoriesContainer, tripStateMachine: StateMachine): State<*> {
            val bookingFlowServiceSession = BookingFlowTracker.session
            val flowTrackerStep = bookingFlowServiceSession.getPreviousStep()
            val flowTrackerStepCurrent = bookingFlowServiceSession.getCurrentStep()
            val newState = if(state is RequestingValidatePrescheduledRideState && "SCHEDULE" == flowTrackerStepCurrent){
                //Goes back to preschedule flow
                navigateToStep(flowTrackerStepCurrent, state, repositoriesContainer, tripStateMachine)
            }else if(flowTrackerStep == null){
                // Leaving the flow resets to the set-address stage before the proposal and clears
                // the stored ride schedule. `state!!` throws if no state was passed.
                val proposalEventHandler = ProposalStateEventHandler(tripStateMachine)
                val toProposalState = proposalEventHandler.resetToSetAddressBeforeProposal(state!!)
                RideScheduleRepository.instance.clear()
                toProposalState
            } else{
                navigateToStep(flowTrackerStep, state, repositoriesContainer, tripStateMachine)
            }

            // The `back` event is logged after navigation, using whatever passenger list is cached
            // at that time.
            if ("EXTRA_PASSENGERS" == BookingFlowTracker.session.getLoaderStep()) {
                trackPassengerTypeEvent(PassengerTypeNumberEventAction.back)
            }

            BookingFlowTracker.session.setBackNavigation(true)
            return newState
        }

        @JvmStatic
        fun trackPassengerTypeEvent(action: PassengerTypeNumberEventAction) {
            // Prefers the cached passenger list and falls back to the pending current selection.
            // If both are absent, a null list is passed to the formatter.
            val concessionPlusOneResponseManager =
                RepositoriesContainer.getInstance().concessionPlusOneResponseManager

            val cachedTypes = concessionPlusOneResponseManager.cachedTypes
            var passengerList: List<PlusOneType>? = cachedTypes?.plusOneTypesPassengers

            if (cachedTypes == null || passengerList == null) {
                val currentSelection = concessionPlusOneResponseManager.currentSelection
                passengerList = currentSelection?.plusOneTypesPassengers
            }

            val passengerTypeString = PlusOneTypeFormatter.formatPlusOneTypeForTicketingMparticle(passengerList)

            // The rider id is asserted non-null, so a missing id throws `NullPointerException`
            // before anything is logged.
            getAnalytics().trackAnalyticsLog(
                PassengerTypeNumberEvent(
                    action, AccessFromScreenEnum.Booking, getRiderId()!!, EventType.click, passengerTypeString
                )
            )
        }

        /**
         * Track passenger change information.
         *
         * @param eventName         The event name to track.
         * @param originalPassCount The original pax count.
         * @param newPassCount      The new pax count.
         * @param rideId            The current ride id.
         * @param proposalPrice     The proposal price.
         * @param userSelection     The user selection.
         * @param origPassengerTypes     The original passenger types.
         * @param newPassengerTypes     The new passenger types.
         * @param origItemCount      The original item count.
         * @param newItemCount      The new item count.
         * @param origItemTypes     The original item types.
         * @param newItemTypes      The new item types.
         */
        fun trackPassengerChange(
            eventName: String,
            originalPassCount: Int,
            newPassCount: Int,
            rideId: Long?,
            proposalPrice: Long?,
            userSelection: String?,
            origPassengerTypes: String,
            newPassengerTypes: String,
            origItemCount: Int,
            newItemCount: Int,
            origItemTypes: String,
            newItemTypes: String,
        ) {
            // The pax counts, `ride_id`, `phase` and both item counts are always sent; the type
            // strings, user selection and price are added only when present. Example: a null
            // `rideId` gives `ride_id` the string `"null"` and `phase` the value `"set_pu_do"`.
            val mutableMap: MutableMap<String, String> = HashMap()
            mutableMap["orig_pax"] = originalPassCount.toString()
            mutableMap["new_pax"] = newPassCount.toString()
            mutableMap["ride_id"] = rideId.toString()
            mutableMap["phase"] = if (rideId != null) "wfr" else "set_pu_do"

            if (!TextUtils.isEmpty(origPassengerTypes)) {
                mutableMap["orig_pax_types"] = origPassengerTypes
            }

            if (!TextUtils.isEmpty(newPassengerTypes)) {
                mutableMap["new_pax_types"] = newPassengerTypes
            }

            if (!TextUtils.isEmpty(userSelection)) {
                // `TextUtils.isEmpty` returns true for null, so this assertion is reached only
                // with a non-null value.
                mutableMap["user_selection"] = userSelection!!
            }

            if (proposalPrice != null) {
                mutableMap["new_proposal_price"] = proposalPrice.toString()
            }

            mutableMap["orig_extra_items"] = origItemCount.toString()
            mutableMap["new_extra_items"] = newItemCount.toString()

            if (!TextUtils.isEmpty(origItemTypes)) {
                mutableMap["orig_extra_items_types"] = origItemTypes
            }

            if (!TextUtils.isEmpty(newItemTypes)) {
                mutableMap["new_extra_items_types"] = newItemTypes
            }

            // Sent as a custom event of mParticle's `Transaction` type, with the map as its
            // attributes.
            AnalyticsLogger.logCustomProperty(eventName, MParticle.EventType.Transaction, mutableMap)
        }

        fun trackPlusOneTypesChange(event: PlusOneListEvent, repositoriesContainer: RepositoriesContainer) {
            // The passenger strings are typed nullable here and asserted non-null when passed on
            // below, so a null result from the formatter would throw at that point.
            val firstList: String? = PlusOneTypeFormatter.formatPlusOneTypeForMparticle(event.firstList)
            val secondList: String? = PlusOneTypeFormatter.formatPlusOneTypeForMparticle(event.secondList)
            val thirdList: String = PlusOneTypeFormatter.formatPlusOneTypeForMparticle(event.thirdList)
            val fourthList: String = PlusOneTypeFormatter.formatPlusOneTypeForMparticle(event.fourthList)

            // Logs whenever plus-one types are disabled; otherwise only when the passenger lists
            // or the item lists differ. Example: with the toggle on and both pairs equal, nothing
            // is sent.
            if(!repositoriesContainer.featureToggleRepository.isPlusOneTypesEnabled() || firstList != secondList || thirdList != fourthList) {
                val firstCount = event.firstCount
                val secondCount = event.secondCount

                // Becomes null when there is no ride repository or no ride id, which makes the
                // event's phase `set_pu_do`.
                val rideId = repositoriesContainer.rideRepository?.rideId?.orElse(null)

                // The event name is fixed, and price and user selection are always null on this
                // path, so those keys are left out of the map.
                trackPassengerChange(
                    "change_pax_confirm",
                    firstCount,
                    secondCount,
                    rideId,
                    null,
                    null,
                    firstList!!,
                    secondList!!,
                    event.thirdCount,
                    event.fourthCount,
                    thirdList,
                    fourthList
                )
            }
        }
    }
}
