/*
 * Turns failures to add a payment method into dialogs, and defines the base for delegates that
 * collect while the screen is started. Each error goes from the error stream through the shared
 * message mapping into the dialog queue.
 */
package via.rider.features.payments.delegates

import android.content.Context
import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import ridewithvia.RMVOnDemand.R
import via.rider.features.dialog.DialogManager
import via.rider.features.dialog.models.AnnouncementDialog

/**
 * While the screen is started, shows each failure of adding a payment method in a dialog (a
 * cancelled payment flow shows none).
 */
class AddPaymentErrorDelegate(
    private val context: Context,
    private val errorEvents: Flow<Throwable>,
    private val dialogManager: DialogManager,
) : CollectDelegateAdapter() {

    override suspend fun run(scope: CoroutineScope) {
        // collect suspends for as long as the collection runs, so errors are handled one at a time
        // in the order they arrive.
        errorEvents.collect { error ->
            val message = paymentErrorMessage(context, error) ?: return@collect
            // Every failure goes through the dialog manager's queue under the same tag.
            dialogManager.enqueueDialog(
                AnnouncementDialog(
                    tag = "add_payment_error_dialog",
                    message = message,
                    primaryButtonText = context.getString(R.string.ok),
                )
            )
        }
    }
}

/** A delegate collecting while the screen is started. */
abstract class CollectDelegateAdapter : via.rider.util.coroutines.CollectDelegate {
    /**
     * Subclasses inherit STARTED and override it only to collect in another state.
     */
    override val lifecycleState: Lifecycle.State = Lifecycle.State.STARTED
}
