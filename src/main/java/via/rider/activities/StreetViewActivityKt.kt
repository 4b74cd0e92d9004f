/*
 * Connects the street view screen to two flows, the current ride state and the ride manager's API
 * errors, and passes each value to the caller's callback through its collector. Null errors are
 * dropped before they reach the collector.
 */
package via.rider.activities

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import via.rider.features.liveactivity.entities.CurrentRideState
import via.rider.infra.frontend.error.APIError

/**
 * Two separate coroutines so a slow ride-state handler never delays heartbeat errors; both are
 * cancelled when lifecycleScope is destroyed.
 */
fun StreetViewActivity.observeRideState(
  rideState: (CurrentRideState) -> Unit,
  heartBeatError: (APIError) -> Unit
) {
  lifecycleScope.launch {
    rideStateReader.rideStateFlow.collect(RideStateCollector(rideState))
  }

  lifecycleScope.launch {
    rideManager.apiErrors.filterNotNull().collect(HeartBeatErrorCollector(heartBeatError))
  }
}
