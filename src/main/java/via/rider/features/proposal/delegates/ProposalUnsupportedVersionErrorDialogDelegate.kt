/*
 * Turns unsupported-version errors into a dialog. run launches a coroutine in the given scope that
 * collects the error flow. For each error it asks the navigator to show the unsupported-version
 * dialog with the context and the URL resource the error provides.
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
class ProposalUnsupportedVersionErrorDialogDelegate(
    private val context: Context,
    private val proposalDialogNavigator: ProposalDialogNavigator,
    private val errorFlow: Flow<InterceptedError.UnsupportedVersionResult>
) : CollectDelegate {

    override suspend fun run(scope: CoroutineScope) {
        with(scope) {
            launch {
                // The errors are handled one at a time in emission order, so each one leads to its
                // own dialog request. Collection stops when the flow completes or scope is
                // cancelled.
                errorFlow.filterNotNull().collect { error ->
                    proposalDialogNavigator.showUnsupportedVersionErrorDialog(
                        context,
                        error.getUrlResource()
                    )
                }
            }
        }
    }

    override val lifecycleState: Lifecycle.State
        get() = Lifecycle.State.STARTED
}
