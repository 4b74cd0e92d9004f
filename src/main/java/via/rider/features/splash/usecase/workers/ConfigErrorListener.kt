/*
 * Ends the configuration worker's suspended wait with false once an API error reports its retries
 * are finished, then tells the local repository that all retries failed.
 */
package via.rider.features.splash.usecase.workers

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import via.rider.infra.frontend.error.APIError
import via.rider.infra.frontend.listeners.ErrorListener

internal class ConfigErrorListener(
    private val continuation: CancellableContinuation<Boolean>,
    private val worker: GetRiderConfigurationWorker
) : ErrorListener {

    override fun onErrorResponse(apiError: APIError) {
        // Errors before the retries finish are ignored, so the wait goes on.
        if (apiError.isFinishedRetries()) {
            // The check avoids resuming a continuation that is already cancelled or resumed.
            if (continuation.isActive) {
                continuation.resume(false)
            }
            worker.riderConfigurationRepository.onAllRetriesFailed()
        }
    }
}
