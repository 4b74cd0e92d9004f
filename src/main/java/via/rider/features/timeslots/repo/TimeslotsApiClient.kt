/*
 * Fetches prescheduled timeslots for a city, a route and an optional timeslot method by turning a
 * callback-based request into a suspending call. Two small listener classes hold the continuation
 * and resume it with either the response or the APIError. Unlike the timeslot methods loader, this
 * class writes no shared state and keeps no job, so each call stands on its own.
 */
package via.rider.features.timeslots.repo

import androidx.compose.runtime.internal.StabilityInferred

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

import via.rider.frontend.entity.location.ViaLatLng
import via.rider.frontend.request.GetPrescheduledTimeslotsRequest
import via.rider.frontend.response.PrescheduledTimeslotsResponse
import via.rider.infra.frontend.error.APIError
import via.rider.infra.frontend.listeners.ErrorListener
import via.rider.infra.frontend.listeners.ResponseListener
import via.rider.repository.CredentialsRepository
import via.rider.util.ClientInfoProvider

@StabilityInferred(parameters = 0)
class TimeslotsApiClient(
    private val credentialsRepository: CredentialsRepository,
    private val clientUtil: ClientInfoProvider,
) : PrescheduledTimeslotsRepository {

    /**
     * Null credentials, destination and timeslotMethod are passed to the request unchanged, and
     * the call ends only when one of the listeners fires.
     */
    override suspend fun fetchTimeslots(
        cityId: Long,
        originLatLng: ViaLatLng,
        destinationLatLng: ViaLatLng?,
        timeslotMethod: String?,
    ): PrescheduledTimeslotsResponse =
        suspendCoroutine { continuation ->
            GetPrescheduledTimeslotsRequest(
                credentialsRepository.credentials.orElse(null),
                cityId,
                clientUtil.createClientInfo(),
                originLatLng,
                destinationLatLng,
                timeslotMethod,
                TimeslotsSuccessListener(continuation),
                TimeslotsErrorListener(continuation)
            ).send()
        }

    private class TimeslotsSuccessListener(
        private val continuation: Continuation<PrescheduledTimeslotsResponse>,
    ) : ResponseListener<PrescheduledTimeslotsResponse> {
        override fun onResponse(response: PrescheduledTimeslotsResponse) {
            continuation.resume(response)
        }
    }

    /**
     * The APIError is rethrown at the suspension point, so callers catch it as an exception.
     */
    private class TimeslotsErrorListener(
        private val continuation: Continuation<PrescheduledTimeslotsResponse>,
    ) : ErrorListener {
        override fun onErrorResponse(error: APIError) {
            continuation.resumeWithException(error)
        }
    }
}
