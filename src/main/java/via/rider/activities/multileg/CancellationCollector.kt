/*
 * Closes the cancellation dialog when any ride state arrives, clearing the shown flag first and
 * then dismissing through the model's handler.
 */
package via.rider.activities.multileg

import kotlinx.coroutines.flow.FlowCollector
import via.rider.features.liveactivity.entities.CurrentRideState

internal class CancellationCollector(
    private val model: TripDetailsViewModel
) : FlowCollector<CurrentRideState> {
    override suspend fun emit(value: CurrentRideState) {
        model.isCancellationDialogShown.value = false
        model.cancellationDialogHandler.dismiss()
    }
}
