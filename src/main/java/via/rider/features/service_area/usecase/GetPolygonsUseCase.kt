package via.rider.features.service_area.usecase

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import via.rider.features.service_area.repo.polygons.PolygonsStateHolder
import via.rider.features.service_area.repo.polygons.RemotePolygonsRepository
import via.rider.features.splash.usecase.SplashWorkScheduler
import via.rider.features.splash.usecase.SplashWorkerType
import via.rider.frontend.network.NetworkResult
import via.rider.frontend.response.ServiceAreaResponse
import kotlin.time.Duration.Companion.hours

class GetPolygonsUseCase(
    private val remotePolygonsRepository: RemotePolygonsRepository,
    private val localPolygonsRepository: PolygonsStateHolder,
    private val workerTriggerUseCase: SplashWorkScheduler,
) {

    /**
     * Checks the age of locally cached polygon data to decide if a server
     * refresh is necessary.
     */
    private fun isCacheFresh(): Boolean {
        val timestamp = localPolygonsRepository.getTimestamp()
        // Cache counts as fresh when stored no more than 24 hours ago; e.g. at now=100,000,000 ms
        // the cutoff is 13,600,000 ms.
        return timestamp >= System.currentTimeMillis() - 24.hours.inWholeMilliseconds
    }

    /**
     * Orchestrates the data retrieval strategy. It prioritizes local cached responses if
     * they are fresh (within 24 hours) and no network fetch is forced, otherwise triggers
     * a network request and updates the local storage on success.
     */
    suspend fun execute(forceNetwork: Boolean): ServiceAreaResponse? {
        // On the fresh-cache path the polygons worker is still enqueued so the cache refreshes in
        // the background while the stored response is returned at once.
        return if (forceNetwork.not() && isCacheFresh()) {
            workerTriggerUseCase.enqueueWorker(
                workerType = SplashWorkerType.PolygonsWorkerType
            )
            localPolygonsRepository.getServiceAreaResponse()
        } else {
            // Only a successful fetch overwrites local storage; a failed fetch leaves the old
            // cache and yields null.
            remotePolygonsRepository.getPolygons().also { result ->
                if (result.isSuccess) {
                    val response = result.getOrThrow()

                    localPolygonsRepository.updateResponse(response)
                }
            }.getOrNull()
        }
    }

    @JvmOverloads
    fun runOnCoroutine(
        onSuccess: ((NetworkResult.Success<ServiceAreaResponse>) -> Unit)?,
        onFailed: ((NetworkResult.Failure<ServiceAreaResponse>) -> Unit)?,
        forceNetwork: Boolean = true,
    ) {
        // A new unscoped CoroutineScope is created per call; nothing cancels it, so callbacks
        // still run after the caller is gone.
        val coroutineScope = CoroutineScope(Dispatchers.Main)
        coroutineScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    execute(forceNetwork = forceNetwork)
                }
                // A null result, from an empty cache or a failed fetch, is reported as a failure
                // with no exception.
                if (response != null) {
                    onSuccess?.invoke(NetworkResult.Success(response))
                } else {
                    onFailed?.invoke(NetworkResult.Failure(null))
                }
            } catch (e: Exception) {
                // Exceptions from execute surface here and reach onFailed on the main thread.
                withContext(Dispatchers.Main) {
                    onFailed?.invoke(NetworkResult.Failure(e))
                }
            }
        }
    }

    /** [runOnCoroutine] with a forced network fetch, under the name the city config synchronizer calls. */
    fun getServiceAreas(
        onSuccess: ((NetworkResult.Success<ServiceAreaResponse>) -> Unit)?,
        onFailed: ((NetworkResult.Failure<ServiceAreaResponse>) -> Unit)?,
    ) = runOnCoroutine(onSuccess, onFailed)
}
