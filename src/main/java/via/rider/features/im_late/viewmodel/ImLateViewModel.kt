package via.rider.features.im_late.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelvevan.design_system.molecule.plex_text_wheel_picker.models.WheelPickerItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import java.util.Date
import org.joda.time.Duration
import org.joda.time.Instant
import via.rider.ViaRiderApplication
import via.rider.analytics.logs.cancellation.CancelRideConfirmedAnalyticsLog
import via.rider.analytics.logs.cancellation.CancellationAnalytics
import via.rider.components.timepicker.timeslots.RideSchedule
import via.rider.features.city.CityManager
import via.rider.features.common.use_case.ResetAppStateUseCase
import via.rider.features.common.viewmodel.RequestState
import via.rider.features.im_late.models.ImLateProposal
import via.rider.features.im_late.models.ImLateRequest
import via.rider.features.im_late.repo.ImLateRepository
import via.rider.features.liveactivity.manager.RideStateReader
import via.rider.features.timeslots.repo.PrescheduledTimeslotsRepository
import via.rider.frontend.entity.location.EnteredLocation
import via.rider.frontend.entity.ride.RideStatus
import via.rider.frontend.entity.ride.RideSupplier
import via.rider.frontend.entity.ride.recurring.RecurringType
import via.rider.frontend.entity.rider.PlusOneType
import via.rider.frontend.request.GetPassengersTypesRequest
import via.rider.frontend.response.GetCancellationDetailsResponse
import via.rider.frontend.response.GetPassengersTypesResponse
import via.rider.infra.frontend.error.APIError
import via.rider.managers.PlusOneTypeManager
import via.rider.model.AddressEntity
import via.rider.repository.CredentialsRepository
import via.rider.repository.NotesRepository
import via.rider.repository.PlusOneTypeRepository
import via.rider.repository.PreschedulingTimeslotsRepository
import via.rider.repository.RideScheduleRepository
import via.rider.repository.TravelReasonRepository
import via.rider.statemachine.TripStateMachine
import via.rider.statemachine.events.idle.DestinationIsReadyForProposalEvent
import via.rider.statemachine.payload.CorePayload
import via.rider.statemachine.payload.RequestingValidatePrescheduledRideStatePayload
import via.rider.util.ClientInfoProvider
import via.rider.util.DateFormatUtils

/**
 * Presents the state of the I'm late flow.
 * A new proposal and an itinerary is created based on old ride details and then the state machine is invoked
 **/

class ImLateViewModel (
    private val imLateRepository: ImLateRepository,
    private val prescheduledTimeslotsRepository: PrescheduledTimeslotsRepository,
    private val cityManager: CityManager,
    private val currentRideStateRepository: RideStateReader,
    private val legacyTimeslotsRepository: PreschedulingTimeslotsRepository,
    private val scheduleRepository: RideScheduleRepository,
    private val concessionPlusOneResponseManager: PlusOneTypeManager,
    private val travelReasonRepository: TravelReasonRepository,
    private val plusOneTypeRepository: PlusOneTypeRepository,
    private val credentialsRepository: CredentialsRepository,
    private val clientUtil: ClientInfoProvider,
    private val onRideCancelledUseCase: ResetAppStateUseCase,
) : ViewModel() {
    /**
     * Starts in LoadingState and stays there if getCancelRideFee is called without a supplier or
     * ride id.
     */
    private val cancelRideFeeFlow: MutableStateFlow<RequestState<GetCancellationDetailsResponse>> = MutableStateFlow(RequestState.LoadingState())
    private val timeslotsFlow: MutableStateFlow<RequestState<List<WheelPickerItem>>> = MutableStateFlow(RequestState.LoadingState())
    /**
     * Filled by getTimeSlots in the same order as the picker items it emits, and cleared at the
     * start of each getTimeSlots call.
     */
    private val schedules: MutableList<RideSchedule> = mutableListOf()


    /**
     * Stays null until selectTimeSlot runs; saveRidePrescheduling then skips saving a schedule.
     */
    private var _selectedSchedule: RideSchedule? = null
            
        val selectedSchedule: RideSchedule?
            get() = _selectedSchedule

    /**
     * Set to true while orderNewRide works. It is cleared when no booking is found, when an
     * APIError is caught, or just before the state machine event is dispatched.
     */
    private val loadingFlow: MutableStateFlow<Boolean> = MutableStateFlow(false)
    /**
     * Changed only by showRideSummary, resetActionState and showProcessing.
     */
    private val mutableActionState: MutableStateFlow<ImLateUiState> = MutableStateFlow(ImLateUiState.Idle)
    val actionState: StateFlow<ImLateUiState> = mutableActionState

    val cancelRideFeeState: StateFlow<RequestState<GetCancellationDetailsResponse>> get() = cancelRideFeeFlow

    val timeslotsState: StateFlow<RequestState<List<WheelPickerItem>>> get() = timeslotsFlow

    val loadingState: StateFlow<Boolean> get() = loadingFlow

    /** Builds a proposal from the previous booking and the available plus-one types */
    private suspend fun getRideDetails (rideId: Long): ImLateProposal? {
        // Both async jobs start before either is awaited, so the two requests run concurrently.
        // The booking is looked up under the ride id's string form and is null when that key is
        // absent.
        val bookingJob = 
            viewModelScope.async(Dispatchers.IO) { imLateRepository.fetchRideDetails(rideId).bookings[rideId.toString()] }
        val allPlusOneTypesJob = viewModelScope.async(Dispatchers.IO) { getAvailablePlusOneTypes() }
        // An exception from either job is rethrown at its await, and orderNewRide catches only
        // APIError.
        val fullPlusOneDetails = allPlusOneTypesJob.await()
        // A missing booking yields null, which makes orderNewRide stop without accepting anything.
        val previousBooking = bookingJob.await() ?: return null
        return ImLateProposal(
            travelReason = previousBooking.travelReasons?.firstOrNull(),
            pickupNotes = previousBooking.rideNotes?.find { it.type == "pu_notes" }?.content,
            dropoffNotes = previousBooking.rideNotes?.find { it.type == "do_notes" }?.content,
            passengerCount = previousBooking.passengersCount,
            plusOneTypes = previousBooking.plusOneTypes?.mapNotNull { 
                // Only the booking's plus-one types that also appear in the full list survive. The
                // matching full-detail object takes the booking's count or, when that is null, its
                // own minimum; for example, a null count with a minimum of 1 gives 1.
                fullPlusOneDetails.find {fullDetails -> fullDetails.id == it.id }?.apply {
                    currentPassengersCount = it.currentPassengersCount
                        ?: minPassengersCount.toInt()
                }
            }
        )
    }

    /** Returns the cached plus-one types, or requests them when none are cached */
    private suspend fun getAvailablePlusOneTypes(): List<PlusOneType> {

        // Uses the cached response for the current city when present. Otherwise it suspends on a
        // GetPassengersTypesRequest until a callback resumes it, and an error callback throws that
        // error to the caller.
        val availablePassengerTypes = plusOneTypeRepository.getPlusOneTypes(cityManager.getCityId())
        ?: suspendCoroutine<GetPassengersTypesResponse> { continuation ->
            val request = GetPassengersTypesRequest(
                credentialsRepository.credentials.orElse(null),
                cityManager.getCityId(),
                clientUtil.createClientInfo(),
                { response ->
                    continuation.resume(response)
                },
                { error ->
                    continuation.resumeWithException(error)
                }
            )
            request.send()
        }

        // Passenger types come first, then item types; a null list counts as empty.
        return availablePassengerTypes.plusOneTypePassengers.orEmpty() +
                availablePassengerTypes.plusOneTypeItems.orEmpty()
    }

    /** Retrieves the cancellation fee of the previous ride */
    fun getCancelRideFee(rideSupplier: RideSupplier?, rideId: Long?) {
        // Runs on IO, and each call resets the flow to loading before the request.
        viewModelScope.launch (Dispatchers.IO){
            cancelRideFeeFlow.value = RequestState.LoadingState()
            if (rideSupplier != null && rideId != null) {
                try {
                    val cancelFees = imLateRepository.getCancellationDetails(rideSupplier,rideId)
                    cancelRideFeeFlow.value = RequestState.LoadedState(cancelFees)
                } catch (e: Exception) {
                    // Any exception from the repository becomes a UiResultError for the UI to
                    // show.
                    cancelRideFeeFlow.value = RequestState.UiResultError(e)
                }
            }
        }
    }

    /** Retrieves available schedule timeslots */
    fun getTimeSlots(origin: EnteredLocation, destination: EnteredLocation) {
        // Reset synchronously, before the coroutine starts, so observers see loading and no stale
        // schedules survive while the new request is pending.
        timeslotsFlow.value = RequestState.LoadingState()
        schedules.clear()
        viewModelScope.launch {
            try {
                val originLatLng = origin.latLng
                val destLatLng = destination.latLng
                // The "departure" method matches the method that saveRidePrescheduling stores in
                // the legacy repository.
                val timeslotsResponse = prescheduledTimeslotsRepository.fetchTimeslots(
                    cityManager.getCityId(),
                    originLatLng,
                    destLatLng,
                    "departure"
                )
                // The cutoff is now plus scheduleLeadTime, in epoch seconds. For example, now =
                // 1,000,000 s gives 1,000,000 + 14,400 = 1,014,400.
                val nowInSecs = (Instant.now().plus(scheduleLeadTime).millis/1000L)
                // Keeps only slots opening before the cutoff: with the cutoff above, 1,010,000 is
                // kept and 1,020,000 is dropped. Each picker item's id is the slot's position in
                // the response list.
                val filtered = timeslotsResponse.timeslotOpeningTs.mapIndexedNotNull { index, timeSlot ->
                    if (timeSlot < nowInSecs) {
                        // Epoch seconds are converted to milliseconds. The end is start plus the
                        // slot duration; for example, 1,010,000 + 900 gives 1,010,900,000 ms.
                        val date = Date(timeSlot * 1000)
                        val dateFinish = Date(
                            (timeSlot + timeslotsResponse.timeslotDurationSec.toLong()) * 1000
                        )
                        val timeSlotName = DateFormatUtils.timeFormat().format(date)
                        val rideSchedule =
                            RideSchedule(date, dateFinish).also {
                                // Each generated schedule is marked RecurringType.OT.
                                it.recurringSeriesType = RecurringType.OT
                            }
                        // Added as a side effect of the mapping, so schedules grows in the same
                        // order as the returned items.
                        schedules.add(rideSchedule)
                        WheelPickerItem(
                            index.toString(),
                            timeSlotName
                        )
                    } else null
                }
                // An empty result is reported as an error rather than as an empty loaded list.
                val requestState: RequestState<List<WheelPickerItem>> = if (filtered.isNotEmpty()) {
                    RequestState.LoadedState(filtered)
                } else {
                    RequestState.UiResultError(IllegalStateException("No suitable timeslots found in response"))
                }
                timeslotsFlow.value = requestState
            } catch (e: Exception) {
                timeslotsFlow.value = RequestState.UiResultError(e)
            }
        }
    }

    /** Stores selected option for the proposal */
    fun selectTimeSlot(timeSlot: WheelPickerItem) {
        // The picker id is parsed as an int and used as an index into schedules. A non-numeric id
        // throws NumberFormatException, and an index past the list throws
        // IndexOutOfBoundsException.
        _selectedSchedule = schedules[timeSlot.id.toInt()]
    }

    /** Changes the state into a summary */
    fun showRideSummary() { 
        mutableActionState.value = ImLateUiState.Summary
    }

    /** Changes the state into idle */
    fun resetActionState() {
        mutableActionState.value = ImLateUiState.Idle
    }

    /** Changes the state into "loading" */
    fun showProcessing() {
        mutableActionState.value = ImLateUiState.Loading
    }

    /** After all the necessary data is gathered, the ride details are downloaded through a helper
     * method and converted into the model required for the state machine and then triggered.
     **/
    fun orderNewRide(model: ImLateRequest) {
        // Tracked synchronously with the current ride status, before any network work, so the
        // event is logged even if re-booking later fails.
        CancelRideConfirmedAnalyticsLog(
            model.currentRideId.toString(),
            currentRideStateRepository.rideStatus,
            CancellationAnalytics.IM_LATE
        ).track()
        viewModelScope.launch(Dispatchers.IO) {
            try {
                loadingFlow.value = true
                val bookedProposal: ImLateProposal = 
                    getRideDetails(model.currentRideId) ?: run {
                        loadingFlow.value = false
                        return@launch
                    }
                // Runs only after the booking and plus-one types are read, because they are needed
                // later to restore the rider's choices.
                imLateRepository.acceptProposal(model.currentRideId)

                val tripStateMachine = TripStateMachine.getInstance()
                val payload = RequestingValidatePrescheduledRideStatePayload()
                val corePayload = CorePayload()
                val origin =
                    model.pickupLocation

                val originLatLng = origin.latLng
                val originGeocodedAddress = origin.geocodedAddress
                corePayload.originLatLng = originLatLng
                // The same geocoded address string fills all four AddressEntity fields.
                corePayload.originAddress = AddressEntity(
                    originGeocodedAddress,
                    originGeocodedAddress,
                    originGeocodedAddress,
                    originGeocodedAddress
                )
                // Marks the origin as not chosen by hand; the destination gets the same flag
                // below.
                corePayload.setIsOriginManuallySelected(false)
                val destination =
                    model.dropOffLocation
                val destinationLatLng = destination.latLng
                val destinationGeocodedAddress = destination.geocodedAddress
                corePayload.destinationLatLng = destinationLatLng
                corePayload.destinationAddress = AddressEntity(
                    destinationGeocodedAddress,
                    destinationGeocodedAddress,
                    destinationGeocodedAddress,
                    destinationGeocodedAddress
                )
                corePayload.setIsDestinationManuallySelected(false)

                // The payload carries the core payload and a second copy of the addresses and
                // coordinates in its own fields.
                payload.corePayload = corePayload
                payload.originAddress.proposalAddress = originGeocodedAddress
                payload.originLatLng = originLatLng
                payload.destinationAddress.proposalAddress = destinationGeocodedAddress
                payload.destinationLatLng = destinationLatLng

                // Schedule and travel reason are stored before the wait below, so they are in
                // place when the state machine event fires.
                saveRidePrescheduling(bookedProposal)
                    
                // Waits for the first ride state whose status is not ACCEPTED, and take(1) ends
                // the collection after that one. If no such state arrives, the coroutine stays
                // suspended with loading still true.
                currentRideStateRepository.rideStateFlow
                    .filter { it.detailsRideStatus != RideStatus.ACCEPTED }
                    .take(1)
                    .collect {
                        // The plus-one manager, the notes repository, app reset and dispatch all
                        // run on the main thread.
                        withContext(Dispatchers.Main) {
                            concessionPlusOneResponseManager.cacheTypes(
                                bookedProposal.plusOneTypes,
                                emptyList()
                            )
                            concessionPlusOneResponseManager.setPassengerCount(
                                bookedProposal.passengerCount ?: 1
                            )
                            NotesRepository.getInstance(ViaRiderApplication.getInstance())
                                .pickupNotes = bookedProposal.pickupNotes
                            NotesRepository.getInstance(ViaRiderApplication.getInstance())
                                .dropoffNotes = bookedProposal.dropoffNotes
                            // Reset the app state after the ride is cancelled
                            onRideCancelledUseCase.execute()
                            loadingFlow.value = false
                            // Hands the prepared payload to the trip state machine, which
                            // continues the booking flow as a new destination-ready proposal.
                            tripStateMachine.dispatch(
                                DestinationIsReadyForProposalEvent::class.java,
                                payload
                            )
                        }
                    }
            } catch (e: APIError) {
                // Only APIError is caught here; any other exception ends the coroutine with
                // loading left true.
                loadingFlow.value = false
            }
        }
    }

    /**
     * Stores the selected schedule if there is one, sets the timeslot method to "departure", and
     * saves the travel reason if the booking had one.
     */
    private fun saveRidePrescheduling(proposal: ImLateProposal) {
        _selectedSchedule?.let { scheduleRepository.save(it) }
        legacyTimeslotsRepository.setSelectedTimeslotMethod("departure")
        proposal.travelReason?.let { travelReasonRepository.save(it) }
    }

    companion object {
        /**
         * A four-hour window used by getTimeSlots to bound which slot openings are offered.
         */
        val scheduleLeadTime: Duration = Duration.standardHours(4L)
    }
}
