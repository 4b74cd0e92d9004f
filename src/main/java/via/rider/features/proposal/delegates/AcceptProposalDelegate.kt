/*
 * Collect delegate tied to STARTED that forwards accept-proposal events from a flow to a callback.
 */
package via.rider.features.proposal.delegates

import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import via.rider.features.accept_proposals.models.AcceptProposalModel
import via.rider.util.coroutines.CollectDelegate

/**
 * Hands every proposal the rider chose to book to [onAcceptProposal], which sends the booking.
 */
class AcceptProposalDelegate(
    private val acceptProposalEvents: Flow<AcceptProposalModel?>,
    private val onAcceptProposal: (AcceptProposalModel?) -> Unit,
) : CollectDelegate {

    override val lifecycleState: Lifecycle.State = Lifecycle.State.STARTED

    override suspend fun run(scope: CoroutineScope) {
        // Null events are forwarded too, unlike in PaymentVerificationDelegates. collect returns
        // only when the flow completes or the coroutine is cancelled.
        acceptProposalEvents.collect { onAcceptProposal(it) }
    }
}
