/*
 * Updates the ride state by mapping the current value to its replacement.
 */
package via.rider.features.liveactivity.manager

import via.rider.features.liveactivity.entities.CurrentRideState

interface RideStateUpdater {
    fun updateRideState(block: (CurrentRideState) -> CurrentRideState)
}
