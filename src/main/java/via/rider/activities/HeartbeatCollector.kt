/*
 * Calls onIdleLocation with null for each ride state it receives and ignores the state's content.
 * Upstream, only ACCEPTED or BOARDED states get through.
 */
package via.rider.activities

import kotlinx.coroutines.flow.FlowCollector
import via.rider.features.liveactivity.entities.CurrentRideState

internal class HeartbeatCollector(
    private val mapActivity: MapActivity
) : FlowCollector<CurrentRideState> {
    override suspend fun emit(value: CurrentRideState) {
        onHeartbeat(value)
    }

    private suspend fun onHeartbeat(value: CurrentRideState) {
        mapActivity.onIdleLocation(null)
    }
}
