/*
 * Ends a suspended service-area request when the server answers. The continuation resumes once,
 * with the response or, when the response is null, with an IllegalStateException failure.
 */
package via.rider.features.service_area.repo.polygons

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import via.rider.frontend.response.ServiceAreaResponse
import via.rider.infra.frontend.listeners.ResponseListener

internal class ServiceAreaSuccessListener(
    private val continuation: CancellableContinuation<Result<ServiceAreaResponse>>,
) : ResponseListener<ServiceAreaResponse> {

    override fun onResponse(response: ServiceAreaResponse?) {
        // Skips a continuation that was already cancelled or resumed, since resuming it twice
        // would throw.
        if (!continuation.isActive) return
        if (response != null) {
            continuation.resume(Result.success(response))
        } else {
            continuation.resume(Result.failure(IllegalStateException("Empty service area response")))
        }
    }
}
