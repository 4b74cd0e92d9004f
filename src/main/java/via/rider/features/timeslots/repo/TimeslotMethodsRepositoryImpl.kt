/*
 * Loads timeslot methods from the backend by wrapping a callback request in a suspending call, and
 * publishes the outcome through two state flows. A successful response is written to the shared
 * PreschedulingTimeslotsRepository and to bookingTypesFlow, and completedFlow turns true on either
 * success or error. requestTimeslotMethods launches fetchTimeslotMethods in its own main-thread
 * scope, cancels any earlier launch, and logs failures instead of rethrowing them. completedFlow
 * is never set back to false here, so it signals that at least one load has finished.
 */
package via.rider.features.timeslots.repo

import androidx.compose.runtime.internal.StabilityInferred

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

import via.rider.frontend.entity.location.ViaLatLng
import via.rider.frontend.entity.ride.recurring.BookingTypeEnum
import via.rider.frontend.request.GetPrescheduledTimeslotsMethodsRequest
import via.rider.frontend.response.PrescheduledTimeslotsMethodsResponse
import via.rider.infra.frontend.error.APIError
import via.rider.infra.frontend.listeners.ErrorListener
import via.rider.infra.frontend.listeners.ResponseListener
import via.rider.infra.logging.ViaLogger
import via.rider.repository.CredentialsRepository
import via.rider.repository.PreschedulingTimeslotsRepository
import via.rider.util.ClientInfoProvider

@StabilityInferred(parameters = 0)
class TimeslotMethodsRepositoryImpl(
    private val credentialsRepository: CredentialsRepository,
    private val clientUtil: ClientInfoProvider,
    private val preschedulingTimeslotsRepository: PreschedulingTimeslotsRepository,
) : TimeslotMethodsRepository {

    companion object {
        private val logger = ViaLogger.getLogger(TimeslotMethodsRepository::class.java)
    }

    private val _completedFlow = MutableStateFlow(false)
    override val completedFlow: StateFlow<Boolean> = _completedFlow
    private val _bookingTypesFlow = MutableStateFlow<List<BookingTypeEnum>>(emptyList())
    override val bookingTypesFlow: MutableStateFlow<List<BookingTypeEnum>> = _bookingTypesFlow
    /**
     * Starts as an unlaunched but active placeholder, so the first request cancels it before
     * launching the real fetch.
     */
    private var job: Job = Job()

    /**
     * Resumes with the response, or throws the APIError that FetchErrorListener delivers; missing
     * credentials are passed to the request as null.
     */
    override suspend fun fetchTimeslotMethods(
        cityId: Long,
        originLatLng: ViaLatLng,
        destinationLatLng: ViaLatLng?,
    ): PrescheduledTimeslotsMethodsResponse =
        suspendCoroutine { continuation ->
            GetPrescheduledTimeslotsMethodsRequest(
                credentialsRepository.credentials.orElse(null),
                cityId,
                clientUtil.createClientInfo(),
                originLatLng,
                destinationLatLng,
                object : ResponseListener<PrescheduledTimeslotsMethodsResponse> {
                    override fun onResponse(response: PrescheduledTimeslotsMethodsResponse) {
                        // Checks the caller's coroutine, so a superseded launch leaves
                        // bookingTypesFlow and completedFlow untouched as well.
                        if (continuation.context.isActive) {
                            preschedulingTimeslotsRepository.setSupportedTimeslotMethods(response.supportedTimeslotsMethods)
                            preschedulingTimeslotsRepository.setBookingTypes(response.bookingTypes)
                            // Null booking types are published as an empty list, and this call
                            // also sets completedFlow to true.
                            setBookingTypes(response.bookingTypes ?: emptyList())
                        }
                        // Runs even when the coroutine is inactive, so a direct caller still
                        // receives the response.
                        continuation.resume(response)
                    }
                },
                FetchErrorListener(continuation),
            ).send()
        }

    override fun markCompleted() {
        _completedFlow.value = true
    }

    /**
     * Cancelling the job does not cancel the network request itself, because suspendCoroutine
     * ignores cancellation. A response that arrives for a cancelled job is not written to the
     * repositories.
     */
    override fun requestTimeslotMethods(cityId: Long, originLatLng: ViaLatLng, destinationLatLng: ViaLatLng?) {
        // A new request replaces a fetch that is still running
        if (job.isActive) job.cancel()
        // Creates a new scope on each call, and its handler receives the APIError thrown from the
        // fetch, so errors are logged rather than propagated.
        val scope = CoroutineScope(Dispatchers.Main + CoroutineExceptionHandler { _, throwable ->
            logger.error("Failed to fetch timeslot methods", throwable)
        })
        job = scope.launch {
            fetchTimeslotMethods(cityId, originLatLng, destinationLatLng)
        }
    }

    override fun setBookingTypes(listOf: List<BookingTypeEnum>) {
        _bookingTypesFlow.value = listOf
        // Any booking-type update, including an empty list, also marks loading as complete.
        _completedFlow.value = true
    }

    private inner class FetchErrorListener(
        private val continuation: Continuation<PrescheduledTimeslotsMethodsResponse>,
    ) : ErrorListener {
        override fun onErrorResponse(error: APIError) {
            continuation.resumeWithException(error)
            // Marks completion after an error so observers of completedFlow stop waiting, while
            // bookingTypesFlow keeps its previous value.
            markCompleted()
        }
    }
}
