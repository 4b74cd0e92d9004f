/*
 * Passes each CurrentRideState emitted by the collected flow unchanged to the rideState callback
 * given at construction.
 */
package via.rider.activities

import kotlinx.coroutines.flow.FlowCollector
import via.rider.features.liveactivity.entities.CurrentRideState

internal class RideStateCollector(
  private val rideState: (CurrentRideState) -> Unit
) : FlowCollector<CurrentRideState> {

  override suspend fun emit(value: CurrentRideState) = handleRideState(value)

  private fun handleRideState(rideState: CurrentRideState) {
    // `this.` picks the callback property, because the parameter of the same name shadows it.
    this.rideState(rideState)
  }
}
