/*
 * Fetches the rider account through the AccountManager singleton, passing true and a
 * failure-investigation record tagged with the given scope's class and a fixed label, and returns
 * the resulting NetworkResult.
 */
package via.rider.viewmodel

import kotlinx.coroutines.CoroutineScope
import via.rider.account.data_manager.AccountManager
import via.rider.frontend.network.NetworkResult
import via.rider.frontend.response.GetAccountResponse
import via.rider.infra.model.RequestFailureInvestigation

internal class AccountResponseFetcher(private val scope: CoroutineScope) {
    suspend fun fetch(): NetworkResult<GetAccountResponse> {
        val accountManager = AccountManager.getInstance()
        return accountManager.getNetwork(
            true,
            failureInvestigation = RequestFailureInvestigation(
                scope.javaClass,
                "IdleViewModel: callGetAccount, success"
            )
        )
    }
}
