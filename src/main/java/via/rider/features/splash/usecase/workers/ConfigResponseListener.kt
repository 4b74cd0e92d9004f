/*
 * Saves a non-null configuration response to the worker's local repository and resumes the
 * worker's wait with true; a null response resumes it with false.
 */
package via.rider.features.splash.usecase.workers

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import via.rider.frontend.response.GetRiderConfigurationResponse
import via.rider.infra.frontend.listeners.ResponseListener

internal class ConfigResponseListener(
    private val continuation: CancellableContinuation<Boolean>,
    private val worker: GetRiderConfigurationWorker
) : ResponseListener<GetRiderConfigurationResponse> {

    override fun onResponse(response: GetRiderConfigurationResponse?) {
        if (response != null) {
            // Saving first means the data is stored before the worker can report success.
            worker.riderConfigurationRepository.save(response)
            if (continuation.isActive) {
                continuation.resume(true)
            }
        } else {
            if (continuation.isActive) {
                continuation.resume(false)
            }
        }
    }
}
