/*
 * Runs as a WorkManager coroutine job that makes sure account data is available. It returns
 * success at once when the account data manager reports a valid cache. Otherwise it asks that
 * manager to fetch from the network. Any exception thrown by the fetch becomes a failure result,
 * which tells WorkManager whether the account step finished.
 */
package via.rider.features.splash.usecase.workers

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import via.rider.account.data_manager.AccountDataManager
import via.rider.features.splash.usecase.entry_points.AccountEntryPoint
import via.rider.infra.logging.ViaLogger

@HiltWorker
class GetAccountWorker(context: Context, workerParams: WorkerParameters) : CoroutineWorker(context, workerParams) {
    private val appContext: Context = context
    private val workerParameters: WorkerParameters = workerParams

    /**
     * Dependencies come from a Hilt entry point accessor when the worker is built. They are not
     * passed through the constructor, so the worker needs only the context and parameters.
     */
    private val accountEntryPoint = AccountEntryPoint.accessor.getEntryPoint()
    private val accountDataManager: AccountDataManager = accountEntryPoint.getAccountDataManager()

    companion object {
        private val logger = ViaLogger.getLogger(GetAccountWorker::class.java)
    }

    override suspend fun doWork(): Result {
        GetAccountWorker.Companion.logger?.debug("started")

        // Checking the cache first keeps this job off the network when the stored data is still
        // valid.
        if (accountDataManager.isCacheValid()) {
            GetAccountWorker.Companion.logger?.debug("Account data found, no need to fetch")
            return Result.success()
        }

        try {
            GetAccountWorker.Companion.logger?.debug("Account not valid, fetching")
            // The worker does not inspect what this call returns; only a thrown exception marks
            // the job as failed.
            accountDataManager.getNetwork(true)
        }
        catch (e: Exception) {
            GetAccountWorker.Companion.logger?.debug("Account data fetching encountered an error")
            return Result.failure()
        }

        try {
            GetAccountWorker.Companion.logger?.debug("Account data fetched and saved")
            return Result.success()
        }
        catch (e: Exception) {
            GetAccountWorker.Companion.logger?.debug("Account data fetching encountered an error")
            return Result.failure()
        }
    }
}
