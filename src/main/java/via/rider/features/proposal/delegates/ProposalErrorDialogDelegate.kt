/*
 * Shows an error dialog through the proposal dialog navigator for every generic error result the
 * flow emits, using the exception taken from that result.
 */
package via.rider.features.proposal.delegates

import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import via.rider.features.dialog.ProposalDialogNavigator
import via.rider.util.coroutines.CollectDelegate
import via.rider.viewmodel.InterceptedError

class ProposalErrorDialogDelegate(
    private val proposalDialogNavigator: ProposalDialogNavigator,
    private val errorFlow: Flow<InterceptedError.GenericErrorResult>
) : CollectDelegate {
    override val lifecycleState = Lifecycle.State.STARTED
    override suspend fun run(scope: CoroutineScope) {
        // Nulls are dropped before collect, so a null emission shows no dialog.
        errorFlow.filterNotNull().collect { result ->
            proposalDialogNavigator.showErrorDialog(result.getException())
        }
    }
}
