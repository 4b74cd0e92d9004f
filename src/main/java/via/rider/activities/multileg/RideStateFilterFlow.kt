/*
 * Wraps a ride state flow so collectors receive only states not marked ACCEPTED. Each collect call
 * starts a new collection of the source.
 */
package via.rider.activities.multileg

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import via.rider.features.liveactivity.entities.CurrentRideState

internal class RideStateFilterFlow(
    private val source: Flow<CurrentRideState>
) : Flow<CurrentRideState> {
    override suspend fun collect(collector: FlowCollector<CurrentRideState>) {
        source.collect(FilteredRideStateCollector(collector))
    }
}
