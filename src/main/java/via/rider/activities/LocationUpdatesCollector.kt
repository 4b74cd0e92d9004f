/*
 * Starts location updates when the combined state flag is true and stops them when it is false.
 * Upstream distinctUntilChanged means each call follows a change.
 */
package via.rider.activities

import kotlinx.coroutines.flow.FlowCollector

class LocationUpdatesCollector(
    private val mapActivity: MapActivity
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        onLocationStateChanged(value)
    }

    private suspend fun onLocationStateChanged(value: Boolean) {
        if (value) {
            mapActivity.startLocationUpdates()
        } else {
            mapActivity.stopLocationUpdates()
        }
    }
}
