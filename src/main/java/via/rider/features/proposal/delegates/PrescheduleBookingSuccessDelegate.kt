/*
 * Binds the scheduled-booking success LiveData to a callback for the lifetime of a LifecycleOwner;
 * unbind detaches it early.
 */
package via.rider.features.proposal.delegates

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import via.rider.common.LiveDataObserverBinding
import via.rider.features.accept_proposals.viewmodel.PrescheduleBookingSuccessModel

/**
 * Passes each successful scheduled-ride booking to [onBookingSuccess]; the initial empty value is
 * skipped.
 */
class PrescheduleBookingSuccessDelegate(
    private val bookingSuccessLiveData: LiveData<PrescheduleBookingSuccessModel?>,
    private val onBookingSuccess: (PrescheduleBookingSuccessModel) -> Unit,
) : LiveDataObserverBinding {

    /**
     * Held in a field so removeObserver gets the same instance that observe received. A null value
     * calls nothing.
     */
    private val observer = Observer<PrescheduleBookingSuccessModel?> { model ->
        model?.let(onBookingSuccess)
    }

    override fun bind(owner: LifecycleOwner) {
        // Observing through the owner means LiveData stops delivering while the owner is inactive
        // and drops the observer when the owner is destroyed.
        bookingSuccessLiveData.observe(owner, observer)
    }

    override fun unbind() {
        bookingSuccessLiveData.removeObserver(observer)
    }
}
