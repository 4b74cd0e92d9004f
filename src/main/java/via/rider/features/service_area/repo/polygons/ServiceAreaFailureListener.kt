/*
 * Ends a suspended service-area request with a failure. It holds the request's continuation and
 * resumes it once, with the API error wrapped in Result.failure.
 */
package via.rider.features.service_area.repo.polygons

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import via.rider.frontend.response.ServiceAreaResponse
import via.rider.infra.frontend.error.APIError
import via.rider.infra.frontend.listeners.ErrorListener

internal class ServiceAreaFailureListener(
    private val continuation: CancellableContinuation<Result<ServiceAreaResponse>>,
) : ErrorListener {

    override fun onErrorResponse(error: APIError) {
        // The request retries on its own; only the error of the last attempt ends the call.
        if (error.isFinishedRetries && continuation.isActive) {
            // The isActive check keeps a cancelled or already resumed call from being resumed a
            // second time.
            continuation.resume(Result.failure(error))
        }
    }
}
