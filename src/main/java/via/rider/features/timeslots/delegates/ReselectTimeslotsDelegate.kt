/*
 * Collects a flow of reselect-timeslot errors and hands each non-null one to the navigator's error
 * dialog. As a CollectDelegate it declares the STARTED lifecycle state, and run suspends for as
 * long as the flow is collected.
 */
package via.rider.features.timeslots.delegates

import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import via.rider.features.timeslots.navigator.TimeslotsNavigator
import via.rider.infra.frontend.error.APIError
import via.rider.util.coroutines.CollectDelegate

/**
 * Shows the timeslots error dialog for each failed timeslot (re)selection; confirming the dialog
 * resets the trip.
 */
class ReselectTimeslotsDelegate(
    private val timeslotsNavigator: TimeslotsNavigator,
    private val reselectTimeslotErrors: Flow<APIError?>,
) : CollectDelegate {

    override val lifecycleState: Lifecycle.State = Lifecycle.State.STARTED

    override suspend fun run(scope: CoroutineScope) {
        // Null emissions are dropped, so a flow that clears its error to null shows nothing.
        // filterNotNull does not drop repeats.
        reselectTimeslotErrors.filterNotNull().collect { error ->
            timeslotsNavigator.showTimeslotsErrorDialog(error)
        }
    }
}
