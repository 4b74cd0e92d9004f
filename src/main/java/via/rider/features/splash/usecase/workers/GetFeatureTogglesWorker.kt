/*
 * Makes sure feature toggles are stored locally, as a WorkManager job. It turns the callback-based
 * toggle service into one suspending Boolean result. When the local repository is already valid,
 * the coroutine resumes with true at once. Otherwise it starts a fetch, and the response or error
 * listener resumes the coroutine. A non-null response is saved and then gives true, a null
 * response gives false, and the Boolean is then mapped to success or failure.
 */
package via.rider.features.splash.usecase.workers

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import via.rider.features.splash.usecase.entry_points.FeatureToggleEntryPoint
import via.rider.frontend.response.FeatureTogglesResponse
import via.rider.infra.frontend.error.APIError
import via.rider.infra.frontend.listeners.ErrorListener
import via.rider.infra.frontend.listeners.ResponseListener
import via.rider.repository.LocalFeatureToggleRepository

@HiltWorker
class GetFeatureTogglesWorker(
    context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams) {

    private val appContext: Context = context
    private val workerParameters: WorkerParameters = workerParams
    private val entryPoints = FeatureToggleEntryPoint.accessor.getEntryPoint()
    private val localFeatureToggleRepository: LocalFeatureToggleRepository = entryPoints.getLocalFeatureToggleRepository()
    private val featureToggleService = entryPoints.getFeatureRepository()

    override suspend fun doWork(): Result {
        // Bridges the callback-based toggle fetch into a suspending call
        val result = suspendCancellableCoroutine<Boolean> { continuation ->
            if (localFeatureToggleRepository.isValid) {
                // Each resume is guarded by isActive. A continuation that was already resumed or
                // cancelled must not be resumed again, because a second resume throws.
                if (continuation.isActive) {
                    continuation.resume(true)
                }
            } else {
                featureToggleService.fetchFeatureToggles(responseListener = object : ResponseListener<FeatureTogglesResponse> {
                    override fun onResponse(response: FeatureTogglesResponse?) {
                        val featureTogglesResponse = response
                        if (featureTogglesResponse != null) {
                            // Saving happens before resuming, so the toggles are already in the
                            // local repository by the time doWork returns success.
                            localFeatureToggleRepository.save(featureTogglesResponse)
                            if (continuation.isActive) {
                                continuation.resume(true)
                            }
                        } else {
                            if (continuation.isActive) {
                                continuation.resume(false)
                            }
                        }
                    }
                }, errorListener = object : ErrorListener {
                    override fun onErrorResponse(error: APIError) {
                        // An error that still has retries pending does not resume, so the
                        // coroutine stays suspended for a later callback. Only a final error
                        // resumes with false.
                        if (error.isFinishedRetries) {
                            if (continuation.isActive) {
                                continuation.resume(false)
                            }
                        }
                    }
                })
            }
        }

        return if (result) Result.success() else Result.failure()
    }
}
