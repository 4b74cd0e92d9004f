/*
 * Listens to a flow of proposal models, and for each non-null one it stops the view model's timer
 * and then shows the proposal-expired dialog, using the delegate's navigator, context and
 * listener.
 */
package via.rider.features.proposal.delegates

import kotlinx.coroutines.flow.FlowCollector
import via.rider.features.proposal.model.ProposalModel

internal class ExpiredModelCollector(
    private val delegate: ProposalExpiredDialogDelegate
) : FlowCollector<ProposalModel?> {
    override suspend fun emit(value: ProposalModel?) {
        handleExpiredModel(value)
    }

    private fun handleExpiredModel(model: ProposalModel?) {
        // A null emission does nothing, so the timer keeps running and no dialog appears.
        if (model != null) {
            delegate.viewModel.stopTimer()
            delegate.proposalDialogNavigator.showProposalExpiredDialog(
                delegate.context,
                delegate.expiredDialogListener
            )
        }
    }
}
