/*
 * Runs two collections at once: progress updates from the web flow in a child coroutine, and
 * results in the delegate's own coroutine.
 */
package via.rider.features.payments.delegates

import android.app.Activity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import via.rider.util.DialogUtils

/**
 * While the screen is started, follows payment methods added through a web page: [webPaymentFlow]
 * tells when such a page is being opened (the progress is shown meanwhile), and each failure of
 * [webPaymentEvents] hides the progress and is shown in an alert.
 */
class WebPaymentErrorDelegate(
    private val activity: Activity,
    private val webPaymentFlow: Flow<Boolean>,
    private val webPaymentEvents: Flow<*>,
    private val onProgressChanged: (Boolean) -> Unit,
) : CollectDelegateAdapter() {

    override suspend fun run(scope: CoroutineScope) {
        // Launched so the progress collection does not block the results collection below; it ends
        // when the scope does.
        scope.launch {
            webPaymentFlow.collect { inProgress -> onProgressChanged(inProgress) }
        }
        webPaymentEvents.collect { event ->
            onProgressChanged(false)
            // Every event hides the progress, but only Throwables get an alert, and a cancellation
            // maps to no message and shows none.
            val error = event as? Throwable ?: return@collect
            paymentErrorMessage(activity, error)?.let { DialogUtils.showAlert(activity, it) }
        }
    }
}
