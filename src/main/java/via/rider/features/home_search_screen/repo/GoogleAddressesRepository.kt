/*
 * Wraps a callback-based geocode request in a suspending call that turns a "lat,lng" string into
 * the addresses at that place. The caller's coroutine waits until either the success listener or
 * the final failure resumes it, with the response or with null. Cancelling the coroutine cancels
 * the request. Without stored credentials, no request is made at all.
 */
package via.rider.features.home_search_screen.repo

import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import retrofit2.Call
import via.rider.ViaRiderApplication
import via.rider.features.city.CityManager
import via.rider.frontend.request.RiderBaseRequest
import via.rider.frontend.response.geocode.address_of_location.AddressOfLocationResponse
import via.rider.infra.frontend.IBaseReq
import via.rider.infra.frontend.listeners.ErrorListener
import via.rider.infra.frontend.listeners.ResponseListener
import via.rider.infra.logging.ViaLogger
import via.rider.infra.utils.LocaleUtils
import via.rider.repository.CredentialsRepository
import via.rider.util.ClientInfoProvider

/**
 * Looks up the addresses at a place through the geocoding service.
 */
class GoogleAddressesRepository(
    private val credentialsRepository: CredentialsRepository,
    private val cityManager: CityManager,
    private val clientUtil: ClientInfoProvider,
) {

    /**
     * The addresses at [latLng] ("lat,lng"), or null when the rider is not signed in or the
     * lookup fails.
     */
    suspend fun getAddressOfLocation(latLng: String): AddressOfLocationResponse? {
        // This check runs before any request is built, so a signed-out rider gets null at once
        // with no network call.
        if (!credentialsRepository.credentials.isPresent) {
            logger.warning("No credentials, so the address of the location is not looked up")
            return null
        }
        val locale = LocaleUtils.getLocale(ViaRiderApplication.getInstance())
        // Every resume is guarded by isActive because a continuation may be resumed at most once.
        // After a cancellation or an earlier resume, the listener's result is dropped.
        return suspendCancellableCoroutine { continuation ->
            val request = AddressOfLocationRequest(
                AddressOfLocationQuery(latLng, locale),
                { response -> if (continuation.isActive) continuation.resume(response) },
                { error ->
                    // Each failed attempt is reported; the lookup gives up only after the last one.
                    if (error == null || error.isFinishedRetries) {
                        logger.warning("Address of location lookup failed: ${error?.message}")
                        if (continuation.isActive) continuation.resume(null)
                    }
                },
            )
            // This is registered before send, so a cancellation that arrives while the request is
            // in flight still reaches it.
            continuation.invokeOnCancellation { request.cancel() }
            request.send()
        }
    }

    /**
     * The query values of the lookup; sent as query parameters, not as a body.
     */
    private class AddressOfLocationQuery(val latLng: String, val locale: String) : IBaseReq

    private class AddressOfLocationRequest(
        query: AddressOfLocationQuery,
        responseListener: ResponseListener<AddressOfLocationResponse>,
        errorListener: ErrorListener,
    ) : RiderBaseRequest<AddressOfLocationResponse, AddressOfLocationQuery>(query, responseListener, errorListener) {

        /**
         * The base request calls this to get the call it runs. Only the latLng and locale of the
         * query reach the geocode API.
         */
        override fun getCall(): Call<AddressOfLocationResponse> {
            val query = requestBody
            return viaGeocodeApi.getAddressOfLocation(query.latLng, query.locale)
        }
    }

    private companion object {
        val logger: ViaLogger = ViaLogger.getLogger(GoogleAddressesRepository::class.java)
    }
}
