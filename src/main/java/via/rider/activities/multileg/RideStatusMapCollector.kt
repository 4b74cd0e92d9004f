/*
 * Reduces each ride state to its details status and forwards only that to the wrapped collector,
 * keeping order and suspension.
 */
package via.rider.activities.multileg

import kotlinx.coroutines.flow.FlowCollector
import via.rider.features.liveactivity.entities.CurrentRideState
import via.rider.frontend.entity.ride.RideStatus

internal class RideStatusMapCollector(
    private val collector: FlowCollector<RideStatus?>
) : FlowCollector<CurrentRideState> {
    override suspend fun emit(value: CurrentRideState) = collector.emit(value.detailsRideStatus)
}
