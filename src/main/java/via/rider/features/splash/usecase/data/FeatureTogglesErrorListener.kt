/*
 * Ends the wait for the feature toggles request with false once its retries are exhausted,
 * resuming the suspended Boolean continuation at most once.
 */
package via.rider.features.splash.usecase.data

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import via.rider.infra.frontend.error.APIError
import via.rider.infra.frontend.listeners.ErrorListener

internal class FeatureTogglesErrorListener(
    private val continuation: CancellableContinuation<Boolean>,
) : ErrorListener {

    override fun onErrorResponse(error: APIError) {
        // Errors of attempts that will be retried are ignored; only the last one ends the wait.
        if (error.isFinishedRetries && continuation.isActive) {
            // false here means the toggles could not be fetched.
            continuation.resume(false)
        }
    }
}
