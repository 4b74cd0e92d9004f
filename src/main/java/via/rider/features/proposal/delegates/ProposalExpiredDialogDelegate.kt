/*
 * Collects the re-offered proposal flow through ExpiredModelCollector. The collector receives this
 * delegate, and through it the view model, dialog navigator, context and expiredDialogListener.
 */
package via.rider.features.proposal.delegates

import android.content.Context
import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import via.rider.features.dialog.ProposalDialogNavigator
import via.rider.features.dialog.ProposalExpiredDialogListener
import via.rider.features.proposal.model.ProposalModel
import via.rider.util.coroutines.CollectDelegate
import via.rider.viewmodel.ProposalViewModel

/**
 * While the proposals drawer is shown, each proposal offered again after the proposals expired
 * ([prescheduledDelegate]) brings up the "proposal expired" dialog: refreshing calls
 * [onRebookClick], cancelling or dismissing it [onDismissClick].
 */
class ProposalExpiredDialogDelegate(
    val viewModel: ProposalViewModel,
    private val prescheduledDelegate: Flow<ProposalModel?>,
    val proposalDialogNavigator: ProposalDialogNavigator,
    val context: Context,
    private val onRebookClick: () -> Unit,
    private val onDismissClick: () -> Unit,
) : CollectDelegate {

    override val lifecycleState = Lifecycle.State.STARTED

    /**
     * Maps the dialog's three outcomes onto the two callbacks: refresh goes to onRebookClick,
     * while cancel and dismiss both go to onDismissClick and are handled alike.
     */
    val expiredDialogListener: ProposalExpiredDialogListener = object : ProposalExpiredDialogListener {
        override fun onRefreshProposals() {
            onRebookClick()
        }

        override fun onCancelProposal() {
            onDismissClick()
        }

        override fun onDismissed() {
            onDismissClick()
        }
    }

    override suspend fun run(scope: CoroutineScope) {
        // Suspends while the flow runs, passing each emission to the collector, null ones
        // included.
        prescheduledDelegate.collect(ExpiredModelCollector(this))
    }
}
