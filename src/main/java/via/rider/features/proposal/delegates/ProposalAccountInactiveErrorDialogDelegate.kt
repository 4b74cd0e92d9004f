/*
 * Turns account-inactive errors into a dialog. run launches a coroutine in the given scope that,
 * for each error from the flow, first calls onInactiveErrorTriggered. It then asks the navigator
 * to show the account-inactive dialog with that error's string resource.
 */
package via.rider.features.proposal.delegates

import android.content.Context
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import via.rider.features.dialog.ProposalDialogNavigator
import via.rider.util.coroutines.CollectDelegate
import via.rider.viewmodel.InterceptedError

@StabilityInferred(parameters = 0)
class ProposalAccountInactiveErrorDialogDelegate(
    private val context: Context,
    private val proposalDialogNavigator: ProposalDialogNavigator,
    private val errorFlow: Flow<InterceptedError.AccountInactiveResult>,
    private val onInactiveErrorTriggered: () -> Unit
) : CollectDelegate {

    override suspend fun run(scope: CoroutineScope) {
        with(scope) {
            launch {
                // The errors are handled one at a time in emission order, and the callback always
                // runs before the dialog for that same error is requested. Collection stops when
                // the flow completes or scope is cancelled.
                errorFlow.filterNotNull().collect { error ->
                    onInactiveErrorTriggered()
                    proposalDialogNavigator.showAccountInactiveErrorDialog(context, error.getStringResource())
                }
            }
        }
    }

    override val lifecycleState: Lifecycle.State
        get() = Lifecycle.State.STARTED
}
