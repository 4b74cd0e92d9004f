/*
 * Decides at splash time whether feature toggles must be fetched now. Unless the call is forced,
 * valid local toggles only schedule a background worker and count as success. Otherwise the call
 * suspends on a remote fetch until one of its two listeners, both of which hold the continuation,
 * resumes it.
 */
package via.rider.features.splash.usecase.data

import kotlinx.coroutines.suspendCancellableCoroutine
import via.rider.features.common.repository.FeatureTogglesRepository
import via.rider.features.splash.usecase.SplashWorkScheduler
import via.rider.features.splash.usecase.SplashWorkerType
import via.rider.repository.LocalFeatureToggleRepository

class FeatureTogglesForSplashUseCase(
    internal val localFeatureToggleRepository: LocalFeatureToggleRepository,
    private val remoteFeatureTogglesRepository: FeatureTogglesRepository,
    private val workerTriggerUseCase: SplashWorkScheduler,
) {
    private suspend fun fetchRemoteFeatureToggles(): Boolean =
        suspendCancellableCoroutine { cont ->
            // The first parameter keeps its default value
            remoteFeatureTogglesRepository.fetchFeatureToggles(
                responseListener = FeatureTogglesResponseListener(cont, this),
                errorListener = FeatureTogglesErrorListener(cont),
            )
        }

    suspend fun checkFeatureToggles(forceCall: Boolean = false): Boolean {
        // Stays true on the worker path, so only the remote fetch can make the result false.
        var result = true
        if (!forceCall && localFeatureToggleRepository.isValid) {
            workerTriggerUseCase.enqueueWorker(SplashWorkerType.FeatureTogglesWorkerType)
        } else {
            result = fetchRemoteFeatureToggles()
        }
        return result
    }
}
