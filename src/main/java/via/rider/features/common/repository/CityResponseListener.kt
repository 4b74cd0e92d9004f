/*
 * Bridges a callback-style response listener to a suspended city request: the server's answer
 * becomes the suspended call's return value, pairing with the error listener on the same
 * continuation.
 */
package via.rider.features.common.repository

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import via.rider.frontend.response.GetCityResponse
import via.rider.infra.frontend.listeners.ResponseListener

/**
 * Resumes a coroutine waiting for a city request with the server's answer.
 */
internal class CityResponseListener(
    private val continuation: Continuation<GetCityResponse>
) : ResponseListener<GetCityResponse> {
    override fun onResponse(response: GetCityResponse) {
        continuation.resume(response)
    }
}
