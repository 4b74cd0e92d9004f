/*
 * Loads timeslots for the selected timeslot method and exposes them as a StateFlow for the UI.
 * getTimeslotsForSelectedMethod reads origin and destination from the shared repository and
 * fetches on the IO dispatcher. It caches the response in the legacy repository's responseMap and
 * publishes ReadyState. Any exception in that coroutine reaches handleError, which publishes
 * ErrorState and may also reset extra-passenger state or expose an APIError. A separate flag
 * limits the open analytics log to once per successful fetch. confirmSchedule saves the chosen
 * schedule and copies the trip's core payload into the extra-passengers repository.
 */
package via.rider.features.timeslots.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import java.util.Date
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import via.rider.analytics.AnalyticsTracker
import via.rider.analytics.logs.trip.prescheduling.PreschedulingOpenLog
import via.rider.analytics.logs.trip.prescheduling.PreschedulingSectionChangeLog
import via.rider.components.timepicker.timeslots.RideSchedule
import via.rider.features.common.repository.CityRepository
import via.rider.features.common.repository.OriginDestinationRepository
import via.rider.features.extra_passengers.di.repository.ExtraPassengersRepository
import via.rider.features.timeslots.repo.PrescheduledTimeslotsRepository
import via.rider.features.timeslots.state.TimeslotsState
import via.rider.frontend.entity.ride.recurring.TimeslotFormatType
import via.rider.frontend.error.AuthError
import via.rider.frontend.response.PrescheduledTimeslotsResponse
import via.rider.infra.frontend.error.APIError
import via.rider.interfaces.IPayloadWithCore
import via.rider.repository.PreschedulingTimeslotsRepository
import via.rider.repository.RideScheduleRepository
import via.rider.statemachine.TripStateMachine
import via.rider.statemachine.events.AuthErrorEvent

class ReselectTimeslotViewModel(
    app: Application,
    private val timeslotsRepository: PrescheduledTimeslotsRepository,
    private val getCityRepository: CityRepository,
    private val legacyTimeslotsRepository: PreschedulingTimeslotsRepository,
    private val rideScheduleRepository: RideScheduleRepository,
    private val proposalFlowHelperRepository: ExtraPassengersRepository,
) : AndroidViewModel(app) {

    /**
     * Set by trackBookRideAnalytics and cleared after each successful fetch, so the open log is
     * sent at most once per loaded result.
     */
    private var analyticsLogged = false

    /**
     * Installed on the fetch coroutine so that uncaught exceptions go to handleError instead of
     * the default handler.
     */
    private class CoroutineErrorHandler(private val model: ReselectTimeslotViewModel) :
        AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            model.handleError(exception)
        }
    }

    private val tripStateMachine = TripStateMachine.getInstance()
    private val originDestinationRepository = OriginDestinationRepository.getInstance()

    /**
     * Starts in LoadingState, so collectors see loading before the first fetch is launched.
     */
    private val mutableTimeslotsState: MutableStateFlow<TimeslotsState> =
        MutableStateFlow(
            TimeslotsState.LoadingState,
        )
    val timeslotsState: StateFlow<TimeslotsState> = mutableTimeslotsState

    /**
     * Holds the last APIError received. Nothing in this class resets it to null.
     */
    private val mutableApiError = MutableStateFlow<APIError?>(null)
    val apiError: StateFlow<APIError?> = mutableApiError

    /**
     * Assigned from outside this class. confirmSchedule saves it only when it is non-null.
     */
    var rideSchedule: RideSchedule? = null

    /**
     * Converts opening timestamps from seconds to milliseconds, e.g. 1200 becomes Date(1200000). A
     * null list is treated as empty.
     */
    private fun buildTimeslotDates(timeslotResponse: PrescheduledTimeslotsResponse) = (
        timeslotResponse.timeslotOpeningTs
            ?.map { Date(it * 1000) }
            .orEmpty()
        ).toMutableList().apply {
            // A Date(1) entry is appended when the today-now booking type is present, or when no
            // dates came back, so the list is never empty.
            if (legacyTimeslotsRepository.containsTodayNowBookingType() || isEmpty()) {
                add(Date(1))
            }
        }

    private fun computeSlotDurationMs(timeslotResponse: PrescheduledTimeslotsResponse): Long =
        if (timeslotResponse.timeslotFormatType == TimeslotFormatType.MEDIAN) {
            // The division is integral, so it runs before the multiply. For example, 900 s gives
            // 450000 ms, and 901 s also gives 450000 ms.
            timeslotResponse.timeslotDurationSec / 2 * 1000L
        } else {
            0L
        }

    /**
     * Every throwable ends in ErrorState. Only AuthError and APIError get extra handling first.
     */
    private fun handleError(throwable: Throwable) {
        when (throwable) {
            is AuthError -> {
                proposalFlowHelperRepository.reset()
                tripStateMachine.dispatch(AuthErrorEvent::class.java, throwable)
            }
            is APIError -> {
                mutableApiError.value = throwable
            }
        }
        mutableTimeslotsState.value = TimeslotsState.ErrorState()
    }

    fun getTimeslotsForSelectedMethod() {
        val origin = originDestinationRepository.origin
        val destination = originDestinationRepository.destination
        // Checked synchronously, so a missing endpoint publishes ErrorState without launching a
        // coroutine.
        if (origin == null || destination == null) {
            mutableTimeslotsState.value = TimeslotsState.ErrorState()
            return
        }

        viewModelScope.launch(Dispatchers.IO + CoroutineErrorHandler(this@ReselectTimeslotViewModel)) {
            mutableTimeslotsState.value = TimeslotsState.LoadingState

            val cityInfo = getCityRepository.getCity(destination).cityInfo
            val cityId = cityInfo.cityId
            val timeslotMethod = legacyTimeslotsRepository.getSelectedTimeslotMethod()
            // A null cityId throws here, and the error handler turns that into ErrorState.
            val result = timeslotsRepository.fetchTimeslots(cityId!!, origin, destination, timeslotMethod)
            // Overwrites any earlier response cached for the same method.
            legacyTimeslotsRepository.responseMap[timeslotMethod] = result
            mutableTimeslotsState.value = TimeslotsState.ReadyState(
                timeslotDates = buildTimeslotDates(result),
                timeslotDurationSec = result.timeslotDurationSec,
                timeslotFormatType = result.timeslotFormatType,
                slotDurationMillis = computeSlotDurationMs(result),
            )
            // Runs only after ReadyState is published, so a failed fetch sends no section-change
            // log.
            PreschedulingSectionChangeLog(timeslotMethod).send()
            analyticsLogged = false
        }
    }

    fun trackBookRideAnalytics() {
        if (!analyticsLogged) {
            analyticsLogged = true
            AnalyticsTracker.fromContext(getApplication<Application>()).trackAnalyticsLog(
                PreschedulingOpenLog(
                    timeslotMethod = legacyTimeslotsRepository.getSelectedTimeslotMethod(),
                    bookingType = "book_ride",
                ),
            )
        }
    }

    fun confirmSchedule() {
        rideSchedule?.let { rideScheduleRepository.save(it) }
        // Marked as submitted even when no rideSchedule was saved.
        proposalFlowHelperRepository.isSubmitted = true
        TripStateMachine.getInstance().state.payload.let {
            (it as? IPayloadWithCore)?.corePayload?.apply {
                proposalFlowHelperRepository.payload = this
            }
        }
    }
}
