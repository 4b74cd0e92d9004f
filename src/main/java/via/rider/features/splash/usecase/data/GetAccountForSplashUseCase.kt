package via.rider.features.splash.usecase.data

import via.rider.account.data_manager.AccountManager
import via.rider.features.splash.usecase.SplashWorkScheduler
import via.rider.features.splash.usecase.SplashWorkerType
import via.rider.frontend.network.NetworkResult
import via.rider.infra.logging.ViaLogger

import java.util.NoSuchElementException

/**
 * Use case for fetching account data specifically for the splash screen.
 *
 * This use case attempts to fetch account information from the network or cache,
 * and triggers background workers to update data if necessary.
 *
 * @property accountManager The manager responsible for handling account data.
 * @property workerTriggerUseCase The use case responsible for scheduling background workers.
 */
class GetAccountForSplashUseCase(
    private val accountManager: AccountManager,
    private val workerTriggerUseCase: SplashWorkScheduler,
) {
    private val logger = ViaLogger.getLogger(GetAccountForSplashUseCase::class.java)

    /**
     * Fetches account data for the splash screen.
     *
     * If the cache is valid and [forceCall] is false, it enqueues a background worker to refresh the data.
     * Otherwise, it fetches the latest data from the network.
     *
     * @param forceCall If true, bypasses the cache and fetches fresh data from the network.
     * @return True if account data was successfully fetched or cached, false otherwise.
     */
    suspend fun execute(forceCall: Boolean): Boolean {
        return try {
            // A network fetch is awaited only when forced or when the account cache is not valid;
            // otherwise splash proceeds on cached data.
            if (forceCall || !accountManager.isCacheValid()) {
                accountManager.getNetwork(true) is NetworkResult.Success
            } else {
                // Cached data counts as success at once; the refresh runs later in a background
                // worker.
                workerTriggerUseCase.enqueueWorker(SplashWorkerType.AccountWorkerType)
                true
            }
        } catch (e: NoSuchElementException) {
            logger.warning(e.localizedMessage)
            false
        }
    }
}
