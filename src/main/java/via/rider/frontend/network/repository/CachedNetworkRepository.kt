/*
 * Keeps one response type in a persistent store and exposes it through responseFlow, while
 * apiErrorFlow holds the latest error; both are also offered as LiveData. get chooses between the
 * stored copy and a fetch done in getFromNetwork, which the legacy subclass implements by saving
 * and publishing results.
 */
package via.rider.frontend.network.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.flow.MutableStateFlow
import via.rider.frontend.network.NetworkResult
import via.rider.infra.frontend.RetryPolicy
import via.rider.infra.frontend.error.APIError
import via.rider.infra.frontend.listeners.ErrorListener
import via.rider.infra.frontend.listeners.ResponseListener
import via.rider.infra.logging.ViaLogger
import via.rider.infra.model.RequestFailureInvestigation
import via.rider.repository.PersistentResponseRepository

abstract class CachedNetworkRepository<Request, Response>(private val localRepository: PersistentResponseRepository<Response>) {
    val logger: ViaLogger = ViaLogger.getLogger(CachedNetworkRepository::class.java)

    /**
     * Seeded from the store at construction, so observers start with the stored response or null.
     */
    val responseFlow = MutableStateFlow(getCache())
    val responseLiveData: LiveData<Response?> = responseFlow.asLiveData()

    val apiErrorFlow = MutableStateFlow<APIError?>(null)
    val apiErrorLiveData: LiveData<APIError?> = apiErrorFlow.asLiveData()

    /**
     * Clears only the store, so responseFlow keeps its last value until the next emit.
     */
    fun drop() = localRepository.reset()

    // Serves the cached response unless a network fetch is forced or the cache is missing or expired.
    suspend fun get(fromNetwork: Boolean, retryPolicy: RetryPolicy? = null, failureInvestigation: RequestFailureInvestigation? = null, requestBuilder: RequestBuilder<Request, Response>): NetworkResult<Response> {
        return if (fromNetwork)
            getFromNetwork(requestBuilder, retryPolicy, failureInvestigation)
        else if (getCache() == null || localRepository.isResponseExpired()) {
            getFromNetwork(requestBuilder, retryPolicy, failureInvestigation)
        } else {
            // For example, with fromNetwork false and an unexpired stored response, that response
            // is emitted again and returned as Success without a request.
            responseFlow.emit(getCache())
            // getCache is read again here, so the !! depends on the store not being reset between
            // the check and this line.
            NetworkResult.Success(getCache()!!)
        }
    }

    protected abstract suspend fun getFromNetwork(requestBuilder: RequestBuilder<Request, Response>, retryPolicy: RetryPolicy?, failureInvestigation: RequestFailureInvestigation?): NetworkResult<Response>

    fun getCache(): Response? {
        return localRepository.getResponse()
    }

    fun getFromCache(): Response? {
        return localRepository.getResponse()
    }

    protected fun saveToCache(response: Response) = localRepository.setResponse(response)

    interface RequestBuilder<Request, Response> {
        fun build(onResponse: ResponseListener<Response>, onError: ErrorListener): Request
    }
}
