/*
 * Turns callback-based rider requests into suspend functions with suspendCoroutine. Each call
 * builds a request, sends it and resumes the coroutine from its response or error listener. A legs
 * fetch always resumes with a LegsResult, so callers branch with onSuccess and onFailure instead
 * of catching. A cancellation resumes with the response or throws the error. The trip endpoints
 * are volatile fields that the rest of the screen sets and reads across threads.
 */
package via.rider.activities.multileg

import retrofit2.Call
import via.rider.frontend.entity.auth.WhoAmI
import via.rider.frontend.entity.clientinfo.ClientInfo
import via.rider.frontend.entity.location.ViaLatLng
import via.rider.frontend.entity.ride.RideStatus
import via.rider.frontend.request.CancelPrescheduledRecurringSeriesRideRequest
import via.rider.frontend.request.RiderBaseRequest
import via.rider.frontend.request.body.MultilegRouteRequest
import via.rider.frontend.response.CancelPrescheduledRecurringSeriesRideResponse
import via.rider.frontend.response.MultilegProposalResponse
import via.rider.infra.frontend.error.APIError
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * Server calls of a multi-leg trip (its legs details and the cancellation of its ride) and the
 * endpoints of the intermodal trip in progress.
 */
class MultiLegRepository {

    /**
     * Volatile so that a value written on one thread is seen on others. The two fields are written
     * one after the other, so a reader may briefly see a new origin with an old destination.
     */
    @Volatile
    var tripOrigin: ViaLatLng? = null
        private set

    @Volatile
    var tripDestination: ViaLatLng? = null
        private set

    /**
     * Replaces both endpoints; a null clears that endpoint.
     */
    fun updateTripEndpoints(origin: ViaLatLng?, destination: ViaLatLng?) {
        tripOrigin = origin
        tripDestination = destination
    }

    /**
     * Fetches the legs of the proposal [uuid]; [status] is the ride's status when it was booked,
     * and [refreshEstimatedTimes] asks for live arrival times.
     */
    suspend fun getMultilegProposal(
        whoAmI: WhoAmI?,
        cityId: Long?,
        clientInfo: ClientInfo?,
        uuid: String?,
        status: RideStatus?,
        refreshEstimatedTimes: Boolean,
    ): LegsResult<MultilegProposalResponse> = suspendCoroutine { continuation ->
        LegsDetailsRequest(
            MultilegRouteRequest(whoAmI, cityId, clientInfo, uuid, status, refreshEstimatedTimes),
            { response -> continuation.resume(LegsResult(response, null)) },
            { error -> continuation.resume(LegsResult(null, error)) }
        ).send()
    }

    /**
     * The same call under a differently cased name; it only delegates.
     */
    suspend fun getMultiLegProposal(
        whoAmI: WhoAmI?,
        cityId: Long?,
        clientInfo: ClientInfo?,
        uuid: String?,
        status: RideStatus?,
        refreshEstimatedTimes: Boolean,
    ): LegsResult<MultilegProposalResponse> =
        getMultilegProposal(whoAmI, cityId, clientInfo, uuid, status, refreshEstimatedTimes)

    /**
     * Cancels the booked ride [rideId] of the trip [proposalUUID]; the cancellation goes through
     * the scheduled-ride call for that one ride. Throws the server's error.
     */
    suspend fun cancelRide(
        whoAmI: WhoAmI?,
        cityId: Long,
        clientInfo: ClientInfo,
        rideId: Long,
        proposalUUID: String,
        cancellationReason: String?,
    ): CancelPrescheduledRecurringSeriesRideResponse? = suspendCoroutine { continuation ->
        CancelPrescheduledRecurringSeriesRideRequest(
            whoAmI,
            cityId,
            rideId,
            false,
            clientInfo,
            cancellationReason,
            { response -> continuation.resume(response) },
            { error -> continuation.resumeWithException(error) }
        ).send()
    }

    /**
     * The answer of a legs details call: the response, or the exception that ended it (none when
     * the server answered with no body).
     */
    class LegsResult<T>(private val response: T?, val exception: Exception?) {

        /**
         * A result succeeds only with a response and no exception; a null body with no error
         * counts as a failure.
         */
        private val isSuccess: Boolean
            get() = exception == null && response != null

        /**
         * Reading this on a failure throws IllegalStateException, with the API error as its cause
         * when there is one; use onSuccess to reach it safely.
         */
        val result: T
            get() = response ?: throw IllegalStateException("No legs details response", exception)

        /**
         * Both hooks return this, so they chain: result.onSuccess { }.onFailure { } runs exactly
         * one of the two actions.
         */
        fun onSuccess(action: (LegsResult<T>) -> Unit): LegsResult<T> {
            if (isSuccess) action(this)
            return this
        }

        fun onFailure(action: (LegsResult<T>) -> Unit): LegsResult<T> {
            if (!isSuccess) action(this)
            return this
        }
    }

    /**
     * Adapts the base request's listeners to Kotlin lambdas. A null body reaches the response
     * listener and becomes a LegsResult that holds neither a response nor an error.
     */
    private class LegsDetailsRequest(
        body: MultilegRouteRequest,
        responseListener: (MultilegProposalResponse?) -> Unit,
        errorListener: (APIError) -> Unit,
    ) : RiderBaseRequest<MultilegProposalResponse, MultilegRouteRequest>(
        body,
        { response -> responseListener(response) },
        { error -> errorListener(error) }
    ) {
        // getCall supplies the Retrofit call, built from the request body held by
        // RiderBaseRequest.
        override fun getCall(): Call<MultilegProposalResponse> = viaApi.getMultilegRoute(requestBody)
    }
}
