/*
 * Forwards each ride state to the wrapped collector unless its details status is ACCEPTED, which
 * is dropped. Other states pass through unchanged and in order.
 */
package via.rider.activities.multileg

import kotlinx.coroutines.flow.FlowCollector
import via.rider.features.liveactivity.entities.CurrentRideState
import via.rider.frontend.entity.ride.RideStatus

internal class FilteredRideStateCollector(
    private val collector: FlowCollector<CurrentRideState>
) : FlowCollector<CurrentRideState> {
    override suspend fun emit(value: CurrentRideState) {
        if (value.detailsRideStatus != RideStatus.ACCEPTED) {
            collector.emit(value)
        }
    }
}
