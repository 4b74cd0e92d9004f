/*
 * Implements the late-arrival server calls. fetchRideDetails and acceptProposal go through the
 * Retrofit ViaApi and asApiError, while getCancellationDetails turns a callback-based request into
 * a suspend call. The calls that build a request body read the credentials, city id and client
 * info each time they run.
 */
package via.rider.features.im_late.repo

import kotlin.coroutines.cancellation.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import retrofit2.Call
import retrofit2.await
import via.rider.features.city.CityManager
import via.rider.frontend.ViaApi
import via.rider.frontend.entity.im_late.GetRideDetailsResponse
import via.rider.frontend.entity.im_late.RideDetailsRequest
import via.rider.frontend.entity.ride.RideSupplier
import via.rider.frontend.request.GetCancellationDetailsRequest
import via.rider.frontend.request.body.RideCancellationRequest
import via.rider.frontend.response.GetCancellationDetailsResponse
import via.rider.infra.frontend.APIManager
import via.rider.infra.frontend.error.APIError
import via.rider.repository.CredentialsRepository
import via.rider.util.ClientInfoProvider

/**
 * Calls the rider API for the "I'm late" flow.
 */
class ImLateRepositoryImpl(
    private val credentialsRepository: CredentialsRepository,
    private val clientUtil: ClientInfoProvider,
    private val cityManager: CityManager,
) : ImLateRepository {

    /**
     * Fetched from APIManager on every access instead of being held.
     */
    private val viaApi: ViaApi
        get() = APIManager.getInstance().getApi(ViaApi::class.java)

    /**
     * The details endpoint takes a list of ride ids, so this call sends a one-element list with
     * rideId.
     */
    override suspend fun fetchRideDetails(rideId: Long): GetRideDetailsResponse =
        asApiError { viaApi.getRideDetails(RideDetailsRequest(listOf(rideId))).awaitBody() }

    /**
     * suspendCoroutine waits until one of the request's callbacks resumes it. Success returns the
     * response; failure throws the error unchanged, since it does not pass through asApiError.
     * Missing credentials are sent as null.
     */
    override suspend fun getCancellationDetails(
        rideSupplier: RideSupplier,
        rideId: Long,
    ): GetCancellationDetailsResponse = suspendCoroutine { continuation ->
        GetCancellationDetailsRequest(
            credentialsRepository.credentials.orElse(null),
            cityManager.getCityId(),
            rideId,
            clientUtil.createClientInfo(),
            rideSupplier,
            { response -> continuation.resume(response) },
            { error -> continuation.resumeWithException(error) },
        ).send()
    }

    override suspend fun acceptProposal(rideId: Long) {
        asApiError {
            // Accepting is sent as a cancellation of rideId with RideSupplier.VIA and null as the
            // last argument.
            viaApi.cancelRide(
                RideCancellationRequest(
                    credentialsRepository.credentials.orElse(null),
                    cityManager.getCityId(),
                    rideId,
                    clientUtil.createClientInfo(),
                    RideSupplier.VIA,
                    null,
                )
            ).awaitBody()
        }
    }

    /**
     * Failures of a direct API call reach the caller as an APIError, like those of the request
     * classes.
     */
    private suspend fun <T> asApiError(call: suspend () -> T): T =
        try {
            // The catch order matters: an APIError passes through unchanged, a cancellation is
            // rethrown so the coroutine can stop, and only other exceptions are rebuilt as an
            // APIError from their message.
            call()
        } catch (error: APIError) {
            throw error
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            throw APIError(error.message, null, null, null)
        }

    /**
     * The response body; a body-less response fails like any other failed call.
     */
    private suspend fun <T : Any> Call<T>.awaitBody(): T = await()
}
