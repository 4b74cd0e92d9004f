/*
 * Holds the ride state in a `MutableStateFlow` that serves both readers and the updater. Readers
 * get the current value or a read-only flow, and updates use a compare-and-set retry loop.
 */
package via.rider.features.liveactivity.manager

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import via.rider.features.liveactivity.entities.CurrentRideState
import via.rider.frontend.entity.ride.RideStatus

class RideStateStore : RideStateReader, RideStateUpdater {
    private val mutableState = MutableStateFlow(CurrentRideState())

    override val rideStateFlow: StateFlow<CurrentRideState> = mutableState.asStateFlow()
    override fun updateRideState(block: (CurrentRideState) -> CurrentRideState) {
        while (true) {
            val current = mutableState.value
            val updated = block(current)
            // If another update landed between the read and the set, the block runs again on the
            // newer state, so it may run more than once.
            if (mutableState.compareAndSet(current, updated)) break
        }
    }

    override val rideState: CurrentRideState
        get() = mutableState.value

    override val rideStatus: RideStatus?
        get() = rideState.detailsRideStatus

    override fun isAnyStatus(vararg statuses: RideStatus): Boolean {
        return rideStatus.isAnyOf(*statuses)
    }
}
