/*
 * Runs the repository's refreshAndGetConfig as WorkManager background work and maps its outcome to
 * a work result. Success ends the run, and failure asks WorkManager to retry. schedule() registers
 * one hourly periodic request under a fixed unique name that runs only with a network connection.
 * Hilt supplies the repository, while WorkManager supplies the context and parameters.
 */
package via.rider.features.flexity_reader

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import java.util.concurrent.TimeUnit
import via.rider.ViaRiderApplication

/**
 * Refreshes the Flexity configuration in the background. A failed refresh is retried with
 * WorkManager's back-off.
 */
@HiltWorker
class RefreshFlexityReaderConfigWorker @AssistedInject constructor(
    @Assisted context: Context,
    @Assisted params: WorkerParameters,
    private val flexityReaderConfigRepository: FlexityReaderConfigRepository,
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result =
        when (flexityReaderConfigRepository.refreshAndGetConfig()) {
            is FlexityData.Success -> Result.success()
            // Retry reruns this work after WorkManager's back-off instead of waiting for the next
            // hourly period.
            FlexityData.Failed -> Result.retry()
        }

    companion object {
        /**
         * Renaming this would leave any request scheduled under the old name running beside the
         * new one.
         */
        private const val WORK_NAME = "RefreshFlexityReaderConfigWorker"
        /**
         * Under the KEEP policy, a changed interval does not apply to a request that is already
         * scheduled.
         */
        private const val REFRESH_INTERVAL_HOURS = 1L

        /**
         * Keeps one periodic refresh scheduled; scheduling again while it exists changes nothing.
         */
        @JvmStatic
        fun schedule() {
            val request = PeriodicWorkRequestBuilder<RefreshFlexityReaderConfigWorker>(
                REFRESH_INTERVAL_HOURS, TimeUnit.HOURS
            ).setConstraints(
                Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
            ).build()
            // Uses the application instance, so schedule() needs no context and Java can call it
            // statically.
            WorkManager.getInstance(ViaRiderApplication.getInstance())
                .enqueueUniquePeriodicWork(WORK_NAME, ExistingPeriodicWorkPolicy.KEEP, request)
        }
    }
}
