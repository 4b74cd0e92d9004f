/*
 * Flow collector that forwards each emitted account response to AnalyticsTracker.updateUserInfo,
 * together with the Context it was built with.
 */
package via.rider.analytics.usecase

import android.content.Context
import kotlinx.coroutines.flow.FlowCollector
import via.rider.frontend.response.GetAccountResponse

internal class AccountResponseCollector(
    private val updateUserUseCase: AnalyticsTracker,
    private val context: Context
) : FlowCollector<GetAccountResponse?> {
    override suspend fun emit(value: GetAccountResponse?) {
        handleAccount(value)
    }

    suspend fun handleAccount(response: GetAccountResponse?) {
        // A null response, account or profile yields a null profile, which updateUserInfo logs and
        // then ignores.
        val riderProfile = response?.riderAccount?.riderProfile
        updateUserUseCase.updateUserInfo(context, riderProfile)
    }
}
