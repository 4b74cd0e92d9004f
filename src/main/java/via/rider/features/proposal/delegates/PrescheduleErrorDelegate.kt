/*
 * Turns API error results from a flow into feedback for the preschedule timeslot screen. If an
 * error's exception carries an announcement, it is first offered to the announcement handler
 * together with the timeslots view model. If there is no announcement, or the handler returns
 * false, the generic API error dialog is shown instead.
 */
package via.rider.features.proposal.delegates

import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import via.rider.features.dialog.ProposalDialogNavigator
import via.rider.features.proposal.usecase.AnnouncementErrorHandler
import via.rider.features.timeslots.viewmodel.HomePrescheduleTimeslotsViewModel
import via.rider.util.coroutines.CollectDelegate
import via.rider.viewmodel.InterceptedError

class PrescheduleErrorDelegate(
    private val homePrescheduleTimeslotsViewModel: HomePrescheduleTimeslotsViewModel,
    private val proposalDialogNavigator: ProposalDialogNavigator,
    private val onProposalErrorUseCase: AnnouncementErrorHandler,
    private val errorFlow: Flow<InterceptedError.ApiErrorResult>
) : CollectDelegate {
    override val lifecycleState = Lifecycle.State.STARTED
    override suspend fun run(scope: CoroutineScope) {
        errorFlow.filterNotNull().collect { result ->
            val e = result.getException()
            // The null check short-circuits, so the handler is never called for an exception
            // without an announcement.
            if (e.announcement == null || !onProposalErrorUseCase.handleAnnouncementError(
                    homePrescheduleTimeslotsViewModel,
                    e
                )
            ) {
                proposalDialogNavigator.showApiErrorDialog(e)
            }
        }
    }
}
