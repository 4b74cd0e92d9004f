/*
 * Saves a feature toggles response through the use case's local repository and resumes the waiting
 * continuation with true, or with false for a null response.
 */
package via.rider.features.splash.usecase.data

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import via.rider.frontend.response.FeatureTogglesResponse
import via.rider.infra.frontend.listeners.ResponseListener

internal class FeatureTogglesResponseListener(
    private val continuation: CancellableContinuation<Boolean>,
    private val useCase: FeatureTogglesForSplashUseCase,
) : ResponseListener<FeatureTogglesResponse> {

    override fun onResponse(response: FeatureTogglesResponse?) {
        // A null response is treated as failure and nothing is saved.
        if (response != null) {
            // Saved before resuming, so the waiter already has the new toggles once it gets true;
            // the save runs even if the wait was cancelled.
            useCase.localFeatureToggleRepository.save(response)
            if (continuation.isActive) continuation.resume(true)
        } else {
            if (continuation.isActive) continuation.resume(false)
        }
    }
}
