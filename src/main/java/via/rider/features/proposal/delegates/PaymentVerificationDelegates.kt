/*
 * Generic collect delegate tied to STARTED that forwards non-null verification requests of type T
 * to a callback.
 */
package via.rider.features.proposal.delegates

import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import via.rider.util.coroutines.CollectDelegate

/**
 * Hands every payment verification the booking asks for (for example a card challenge) to
 * [onVerificationRequested], which runs it with the payment clients.
 */
class PaymentVerificationDelegates<T : Any>(
    private val verificationRequests: Flow<T?>,
    private val onVerificationRequested: (T) -> Unit,
) : CollectDelegate {

    override val lifecycleState: Lifecycle.State = Lifecycle.State.STARTED

    override suspend fun run(scope: CoroutineScope) {
        // filterNotNull drops null emissions, so the callback can take a non-null T.
        verificationRequests.filterNotNull().collect { onVerificationRequested(it) }
    }
}
