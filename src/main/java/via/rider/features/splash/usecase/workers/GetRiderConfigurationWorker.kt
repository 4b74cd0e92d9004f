/*
 * Background job that makes sure rider configuration is available locally. When the local copy is
 * not valid, it requests the configuration from the remote repository with its retry policy. The
 * callback-based request is bridged into the coroutine by handing the suspended continuation to a
 * response listener and an error listener. These listeners resume the continuation and use this
 * worker's public local repository.
 */
package via.rider.features.splash.usecase.workers

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import via.rider.features.common.repository.RiderConfigurationRepository
import via.rider.features.splash.usecase.entry_points.RiderConfigEntryPoint
import via.rider.repository.LocalRiderConfigurationRepository

@HiltWorker
class GetRiderConfigurationWorker(
    private val context: Context,
    private val workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams) {

    private val entryPoint: RiderConfigEntryPoint =
        RiderConfigEntryPoint.accessor.getEntryPoint()

    val riderConfigurationRepository: LocalRiderConfigurationRepository =
        entryPoint.getLocalRiderConfigRepository()

    val remoteConfigurationRepository: RiderConfigurationRepository =
        entryPoint.getRemoteRiderConfigRepository()

    override suspend fun doWork(): Result {
        // Resolves to true when the configuration is valid or was fetched and saved. Resolves to
        // false on a null response or when retries run out. If neither listener resumes it, the
        // job stays suspended until it is cancelled.
        val complete = suspendCancellableCoroutine<Boolean> { continuation ->
            if (riderConfigurationRepository.isValid()) {
                if (continuation.isActive) {
                    continuation.resume(true)
                }
            } else {
                remoteConfigurationRepository.requestConfiguration(
                    ConfigResponseListener(
                        continuation = continuation,
                        worker = this
                    ),
                    ConfigErrorListener(
                        continuation = continuation,
                        worker = this
                    ),
                    useRetryPolicy = true
                )
            }
        }

        return if (complete) Result.success() else Result.failure()
    }
}
