/*
 * Turns the callback-based account request into a suspend call. getAccount builds a
 * GetAccountRequest with a success listener and an error listener, each of which resumes the
 * suspended coroutine with a NetworkResult. It then applies the optional retry policy and failure
 * investigation and sends the request. Nothing is shared between calls except the logger.
 */
package via.rider.account.data_manager

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import via.rider.frontend.entity.auth.WhoAmI
import via.rider.frontend.entity.clientinfo.ClientInfo
import via.rider.frontend.network.NetworkResult
import via.rider.frontend.request.GetAccountRequest
import via.rider.frontend.response.GetAccountResponse
import via.rider.infra.frontend.RetryPolicy
import via.rider.infra.frontend.error.APIError
import via.rider.infra.frontend.listeners.ErrorListener
import via.rider.infra.frontend.listeners.ResponseListener
import via.rider.infra.logging.ViaLogger
import via.rider.infra.model.RequestFailureInvestigation

internal class AccountFetcher {

    private val logger = ViaLogger.getLogger(AccountFetcher::class.java)

    /**
     * Fetches the account from the backend, suspending until the request completes.
     * @return the response wrapped in a success, or the API error wrapped in a failure
     */
    suspend fun getAccount( whosAsking: WhoAmI,
                            cityId: Long,
                            clientDetails: ClientInfo,
                            retryPolicy: RetryPolicy?,
                            failureInvestigation: RequestFailureInvestigation? ): NetworkResult<GetAccountResponse> =
        suspendCoroutine { continuation ->
            logger.debug("getAccount called")
            // Both listeners resume the same continuation. The request must call only one of them,
            // and only once, because resuming a suspendCoroutine continuation a second time
            // throws.
            val request = GetAccountRequest(  whosAsking,
                cityId,
                clientDetails,
                false,
                object : ResponseListener<GetAccountResponse> {
                    override fun onResponse(response: GetAccountResponse) {
                        logger.debug("Received Successful Response")
                        continuation.resume(NetworkResult.Success(response))
                    }
                },
                object : ErrorListener {
                    override fun onErrorResponse(e: APIError) {
                        logger.debug("Network Call Failed")
                        continuation.resume(NetworkResult.Failure(e))
                    }
                })

            // Each setter runs only when a value is passed, so a null leaves the request's
            // existing setting untouched.
            retryPolicy?.let { policy -> request.setRetryPolicy(policy) }
            failureInvestigation?.let { investigation -> request.setFailureInvestigation(investigation) }

            // Send comes last so that both listeners and the optional settings are in place before
            // dispatch. The caller stays suspended until a listener fires, and no timeout is
            // applied here.
            request.send()
        }
}
