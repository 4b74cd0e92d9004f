/*
 * Turns a ride state flow into a status flow. Nothing runs until collect, and each collect
 * subscribes to the source again.
 */
package via.rider.activities.multileg

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import via.rider.features.liveactivity.entities.CurrentRideState
import via.rider.frontend.entity.ride.RideStatus

internal class RideStatusMapFlow(
    private val source: Flow<CurrentRideState>
) : Flow<RideStatus?> {
    override suspend fun collect(collector: FlowCollector<RideStatus?>) {
        source.collect(RideStatusMapCollector(collector))
    }
}
