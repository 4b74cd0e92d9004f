/*
 * Collects a StateFlow of booking results, carries the lifecycle state STARTED, and picks one of
 * two callbacks for each result. A StateFlow hands its current value to each new collector, so
 * restarting run delivers the latest result again.
 */
package via.rider.features.accept_proposals.delegates

import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import via.rider.features.accept_proposals.viewmodel.PrescheduleBookingSuccessModel
import via.rider.util.coroutines.CollectDelegate

/**
 * Routes each booking success: a ride still pending assignment goes to [onPendingForAssignment],
 * an assigned one to [onAssignmentCompleted]. The initial null (no booking yet) is skipped.
 */
class PrescheduleBookingSuccessDelegate(
    private val bookingSuccess: StateFlow<PrescheduleBookingSuccessModel?>,
    private val onPendingForAssignment: (PrescheduleBookingSuccessModel) -> Unit,
    private val onAssignmentCompleted: (PrescheduleBookingSuccessModel) -> Unit
) : CollectDelegate {
    override val lifecycleState = Lifecycle.State.STARTED
    override suspend fun run(scope: CoroutineScope) {
        bookingSuccess.filterNotNull().collect { model ->
            if (model.pendingForAssignment) {
                onPendingForAssignment(model)
            } else {
                onAssignmentCompleted(model)
            }
        }
    }
}
