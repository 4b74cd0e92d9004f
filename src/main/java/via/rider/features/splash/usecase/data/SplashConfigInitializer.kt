/*
 * Makes rider configuration ready during splash, either from a valid local copy or from the
 * backend. initialize picks the path, and fetchRemoteConfig turns the callback-based remote
 * request into a suspending Boolean. It saves a received configuration locally before it
 * initializes the payment SDK.
 */
package via.rider.features.splash.usecase.data

import javax.inject.Inject
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import via.rider.features.common.repository.RiderConfigurationRepository
import via.rider.features.payments.PaymentSdkInitializer
import via.rider.features.splash.usecase.SplashWorkScheduler
import via.rider.features.splash.usecase.SplashWorkerType
import via.rider.repository.LocalRiderConfigurationRepository

class SplashConfigInitializer @Inject constructor(
    private val localRiderConfigurationRepository: LocalRiderConfigurationRepository,
    private val remoteRiderConfigurationRepository: RiderConfigurationRepository,
    private val workerTriggerUseCase: SplashWorkScheduler,
    private val paymentApplicationInitializer: PaymentSdkInitializer,
) {

    @Suppress("SuspendCoroutine")
    private suspend fun fetchRemoteConfig(): Boolean {
        // Suspends until a callback resumes it: true after a non-null response, false for a null
        // response or once the error reports retries finished; earlier errors leave the call
        // waiting.
        return suspendCancellableCoroutine { continuation ->
            remoteRiderConfigurationRepository.requestConfiguration(
                responseListener = { response ->
                    if (response != null) {
                        // Saving and SDK initialization run even if the coroutine was already
                        // cancelled; only the resume is guarded.
                        localRiderConfigurationRepository.save(response)
                        // Initialize SDK as soon as new configuration is available.
                        paymentApplicationInitializer.initialize()
                        // The isActive checks stop a late or repeated callback from resuming
                        // twice, which would throw.
                        if (continuation.isActive) {
                            continuation.resume(true)
                            return@requestConfiguration
                        }
                    }
                    if (continuation.isActive) continuation.resume(false)
                },
                errorListener = { error ->
                    if (error.isFinishedRetries) {
                        if (continuation.isActive) continuation.resume(false)
                        localRiderConfigurationRepository.onAllRetriesFailed()
                    }
                },
                true,
            )
        }
    }

    /**
     * With forceCall = true, a valid local configuration still goes to the backend, and an invalid
     * one goes there regardless of forceCall.
     */
    @Suppress("ReturnCount")
    suspend fun initialize(forceCall: Boolean = false): Boolean {
        // Valid local configuration: skip the backend call
        if (!forceCall && localRiderConfigurationRepository.isValid) {
            workerTriggerUseCase.enqueueWorker(SplashWorkerType.RiderConfigurationWorkerType)
            paymentApplicationInitializer.initialize()
            return true
        }
        return fetchRemoteConfig()
    }
}
