/*
 * Watches a LiveData of booking exceptions while bound to a lifecycle owner. Each exception first
 * shows a booking-failed dialog and is then passed to the onBookingFailed callback.
 */
package via.rider.features.proposal.delegates

import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import via.rider.common.LiveDataObserverBinding
import via.rider.features.dialog.ProposalDialogNavigator

class PrescheduleErrorObserver(
    private val acceptPrescheduleErrorLiveData: LiveData<Exception>,
    private val proposalDialogNavigator: ProposalDialogNavigator,
    private val onBookingFailed: (Exception) -> Unit
) : LiveDataObserverBinding {

    /**
     * A single observer instance is kept so that unbind removes the same object that bind
     * registered.
     */
    private val errorObserver = Observer<Exception> {
        handleBookingError(it)
    }

    private fun handleBookingError(exception: Exception) {
        proposalDialogNavigator.showBookingFailedDialog(exception)
        onBookingFailed(exception)
    }

    override fun bind(owner: LifecycleOwner) {
        acceptPrescheduleErrorLiveData.observe(owner, errorObserver)
    }

    override fun unbind() {
        acceptPrescheduleErrorLiveData.removeObserver(errorObserver)
    }
}
