/*
 * Read side of the ride state: the latest snapshot, a flow to observe it, its details status, and
 * a check against several statuses.
 */
package via.rider.features.liveactivity.manager

import kotlinx.coroutines.flow.StateFlow
import via.rider.features.liveactivity.entities.CurrentRideState
import via.rider.frontend.entity.ride.RideStatus

interface RideStateReader {
    val rideStatus: RideStatus?
    val rideStateFlow: StateFlow<CurrentRideState>
    val rideState: CurrentRideState
    fun isAnyStatus(vararg statuses: RideStatus): Boolean
}
