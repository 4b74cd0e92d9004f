/*
 * Waits for the first ride state not marked ACCEPTED, then closes the cancellation dialog and
 * stops collecting.
 */
package via.rider.activities.multileg

import kotlinx.coroutines.flow.take

internal class CancellationWatcher(private val model: TripDetailsViewModel) {
    suspend fun watchForCancellation() {
        RideStateFilterFlow(model.currentRideStateRepository.rideStateFlow)
            .take(1)
            .collect(CancellationCollector(model))
    }
}
