/*
 * Bridges a callback-style error listener to a suspended city request, so the request's failure
 * surfaces at the coroutine's suspension point.
 */
package via.rider.features.common.repository

import kotlin.coroutines.Continuation
import kotlin.coroutines.resumeWithException
import via.rider.frontend.response.GetCityResponse
import via.rider.infra.frontend.error.APIError
import via.rider.infra.frontend.listeners.ErrorListener

/**
 * Resumes a coroutine waiting for a city request with the request's error.
 */
internal class CityErrorListener(
    private val continuation: Continuation<GetCityResponse>
) : ErrorListener {
    override fun onErrorResponse(error: APIError) {
        // The APIError itself becomes the exception, so the awaiting caller catches that exact
        // error.
        continuation.resumeWithException(error)
    }
}
