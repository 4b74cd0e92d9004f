/*
 * Invoked as a plain function, this action logs a cancel-ride event on the application event bus
 * and asks the trip details view model to cancel the ride, passing it observers for loading,
 * success and error. On success it shows a ride-cancelled snackbar on the activity's main layout,
 * sets the progress signal, clears the van route repository and starts a CancellationWatcher in
 * the view model's scope. On error it only resets the progress signal to false. The companion's
 * handlers take the activity and model as parameters, so they hold no state of their own.
 */
package via.rider.activities.multileg

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ridewithvia.RMVOnDemand.R
import via.rider.ViaRiderApplication
import via.rider.analytics.logs.cancellation.CancelRideLog
import via.rider.analytics.logs.cancellation.CancellationSource
import via.rider.features.cancellation.CancellationReason
import via.rider.features.cancellation.ui.RideCancelledSnackBar
import via.rider.frontend.response.CancelPrescheduledRecurringSeriesRideResponse

internal class CancellationDialogAction(
    private val cancellationSource: CancellationSource,
    private val rideId: Long,
    private val cancellationReasonModel: CancellationReason?,
    private val model: TripDetailsViewModel,
    private val activity: FragmentActivity,
) : () -> Unit {

    override fun invoke() {
        val eventBus = ViaRiderApplication.getInstance().getEventBus()
        // The log is posted before the cancel request, so it is sent even if cancelling later
        // fails.
        eventBus.post(CancelRideLog(cancellationSource, rideId))
        val responseObserver =
            Observer<CancelPrescheduledRecurringSeriesRideResponse> { response ->
                onCancelSuccess(activity, model, response)
            }
        val errorObserver = Observer<Exception> { exception ->
            onCancelError(model, exception)
        }
        val loadingObserver = Observer<Boolean> { isLoading ->
            onLoadingChanged(isLoading)
        }
        // With no chosen reason, the id is passed on as null.
        val cancellationReasonId = cancellationReasonModel?.reasonId
        model.cancelRide(
            rideId,
            cancellationReasonId,
            activity,
            loadingObserver,
            responseObserver,
            errorObserver
        )
    }


    companion object {
        private fun onCancelSuccess(
            activity: FragmentActivity,
            model: TripDetailsViewModel,
            response: CancelPrescheduledRecurringSeriesRideResponse
        ) {
            val view: View = activity.findViewById<View>(R.id.rlMain)
            val snackBar = RideCancelledSnackBar.make(view)
            snackBar.show()
            model.sendHeartBeat(null)
            // The success path sets this to true and the error path sets it to false, so the
            // signal shows which way the last request ended.
            model.progressSignal.value = true
            model.vanRouteRepository.clear()
            // Running in viewModelScope means the watcher is cancelled when the view model is
            // cleared.
            model.viewModelScope.launch {
                CancellationWatcher(model).watchForCancellation()
            }
        }

        private fun onCancelError(
            model: TripDetailsViewModel,
            exception: Exception
        ) {
            model.progressSignal.value = false
        }

        private fun onLoadingChanged(isLoading: Boolean) {
        }
    }
}
