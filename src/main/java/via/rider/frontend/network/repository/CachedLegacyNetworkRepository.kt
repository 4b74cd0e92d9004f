/*
 * Turns callback-based legacy requests into the suspending fetch that the cache repository needs.
 * getFromNetwork builds a request whose success listener writes the store and responseFlow, and
 * whose error listener writes apiErrorFlow. Each listener resumes the suspended caller with a
 * NetworkResult. runOnCoroutine runs get in an IO scope and hands the result to the given
 * callbacks on the main dispatcher.
 */
package via.rider.frontend.network.repository

import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import via.rider.frontend.network.LegacyNetworkingDI
import via.rider.frontend.network.NetworkResult
import via.rider.frontend.request.RiderBaseRequest
import via.rider.infra.frontend.RetryPolicy
import via.rider.infra.model.RequestFailureInvestigation
import via.rider.repository.PersistentResponseRepository

abstract class CachedLegacyNetworkRepository<Request : RiderBaseRequest<*, *>, Response>(
    localRepository: PersistentResponseRepository<Response>,
    protected val legacyNetworkingDI: LegacyNetworkingDI
) : CachedNetworkRepository<Request, Response>(localRepository) {
    override suspend fun getFromNetwork(requestBuilder: RequestBuilder<Request, Response>, retryPolicy: RetryPolicy?, failureInvestigation: RequestFailureInvestigation?): NetworkResult<Response> = suspendCancellableCoroutine { continuation ->
        val request = requestBuilder.build(
            { response ->
                saveToCache(response)
                // The response is persisted before it is published, so getCache already returns it
                // when responseFlow observers react.
                responseFlow.value = response
                continuation.resume(NetworkResult.Success(response))
            },
            { error ->
                apiErrorFlow.value = error
                continuation.resume(NetworkResult.Failure(error))
            }
        )
        // Both optional settings are applied before send, and a null value skips the setter.
        retryPolicy?.let { request.setRetryPolicy(it) }
        failureInvestigation?.let { request.setFailureInvestigation(it) }
        request.send()
    }

    /**
     * Returns the launched Job. The scope is created for each call and tied to no lifecycle, so
     * only this Job can cancel the work.
     */
    fun runOnCoroutine(
        fromNetwork: Boolean,
        retryPolicy: RetryPolicy? = null,
        failureInvestigation: RequestFailureInvestigation? = null,
        onSuccess: ((NetworkResult.Success<Response>) -> Unit)?,
        onFailed: ((NetworkResult.Failure<Response>) -> Unit)?,
        requestBuilder: RequestBuilder<Request, Response>
    ) = CoroutineScope(Dispatchers.IO).launch {
        val result = get(fromNetwork, retryPolicy, failureInvestigation, requestBuilder)
        result
            .onSuccess {
                launch(Dispatchers.Main) {
                    onSuccess?.invoke(it)
                }
            }
            .onFailure {
                launch(Dispatchers.Main) {
                    onFailed?.invoke(it)
                }
            }
    }
}
