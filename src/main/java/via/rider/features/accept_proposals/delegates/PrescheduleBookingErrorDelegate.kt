/*
 * Collects a StateFlow of booking errors and carries the lifecycle state STARTED. A StateFlow
 * replays its current value to every new collector, so each fresh run delivers the latest error
 * again unless the flow was reset to null.
 */
package via.rider.features.accept_proposals.delegates

import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import via.rider.util.coroutines.CollectDelegate

/**
 * Hands each booking error from the flow to [onError]; the initial null (no error) is skipped.
 */
class PrescheduleBookingErrorDelegate(
    private val bookingError: StateFlow<Throwable?>,
    private val onError: (Throwable) -> Unit
) : CollectDelegate {
    override val lifecycleState = Lifecycle.State.STARTED
    override suspend fun run(scope: CoroutineScope) {
        bookingError.filterNotNull().collect { error ->
            onError(error)
        }
    }
}
