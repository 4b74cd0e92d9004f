/*
 * Sends a heartbeat through the legacy map view model each time the Boolean flow emits true.
 */
package via.rider.features.proposal.delegates

import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import via.rider.util.coroutines.CollectDelegate
import via.rider.viewmodel.LegacyMapViewModel

class HeartbeatAfterRideConfirmationDelegate(
    private val sendHeartbeatAfterRideConfirmation: Flow<Boolean>, private val legacyMapViewModel: LegacyMapViewModel
) : CollectDelegate {
    override val lifecycleState = Lifecycle.State.STARTED
    override suspend fun run(scope: CoroutineScope) {
        // collect suspends until the flow completes or the calling coroutine is cancelled; two
        // true emissions send two heartbeats, and false emissions send none.
        sendHeartbeatAfterRideConfirmation.collect { shouldBeSent ->
            if (shouldBeSent) {
                legacyMapViewModel.sendHeartbeat()
            }
        }
    }
}
