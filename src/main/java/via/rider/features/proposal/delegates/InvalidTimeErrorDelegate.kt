/*
 * Binds an invalid-time error LiveData to the proposal dialogs, choosing the dialog by whether the
 * error carries an announcement.
 */
package via.rider.features.proposal.delegates

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import via.rider.common.LiveDataObserverBinding
import via.rider.features.dialog.ProposalDialogNavigator
import via.rider.infra.frontend.error.APIError

/**
 * When booking a scheduled ride failed because its time is no longer available, shows the
 * server's announcement (or its error when it sent none).
 */
class InvalidTimeErrorDelegate(
    private val invalidTimeErrorLiveData: LiveData<APIError>,
    private val proposalDialogNavigator: ProposalDialogNavigator,
) : LiveDataObserverBinding {

    /**
     * Kept in a field so that unbind removes the same observer instance that bind registered.
     */
    private val observer = Observer<APIError> { error ->
        val announcement = error.announcement
        if (announcement != null) {
            proposalDialogNavigator.showScheduledTimeNotAvailable(announcement)
        } else {
            proposalDialogNavigator.showApiErrorDialog(error)
        }
    }

    override fun bind(owner: LifecycleOwner) {
        // LiveData hands a newly registered observer its latest value, so binding again shows the
        // last error again.
        invalidTimeErrorLiveData.observe(owner, observer)
    }

    override fun unbind() {
        invalidTimeErrorLiveData.removeObserver(observer)
    }
}
