/*
 * Receives each CurrentRideState emitted by the view model's live activity flow and passes it
 * directly to the multi-leg view's updateRideState.
 */
package via.rider.activities.multileg

import kotlinx.coroutines.flow.FlowCollector
import via.rider.features.liveactivity.entities.CurrentRideState

internal class HeartBeatCollector(private val multiLegView: MultiLegDetailsView) : FlowCollector<CurrentRideState> {

    override suspend fun emit(rideState: CurrentRideState) {
        handleRideState(rideState)
    }

    private fun handleRideState(rideState: CurrentRideState) {
        multiLegView.updateRideState(rideState)
    }

}
