/*
 * Mirrors the TripDetailsViewModel loading flag onto the map view model's progress. True calls
 * showProgress and false calls hideProgress, the same way ImLateCollector does.
 */
package via.rider.activities

import kotlinx.coroutines.flow.FlowCollector

internal class TripDetailsCancelCollector(
    private val mapActivity: MapActivity
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        onTripDetailsCancelChanged(value)
    }

    private suspend fun onTripDetailsCancelChanged(value: Boolean) {
        if (value) {
            mapActivity.mapViewModel.showProgress()
        } else {
            mapActivity.mapViewModel.hideProgress()
        }
    }
}
