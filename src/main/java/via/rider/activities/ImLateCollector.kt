/*
 * Mirrors the ImLateViewModel loading flag onto the map view model's progress. True calls
 * showProgress and false calls hideProgress.
 */
package via.rider.activities

import kotlinx.coroutines.flow.FlowCollector

class ImLateCollector(
    private val mapActivity: MapActivity
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        onImLateChanged(value)
    }

    private suspend fun onImLateChanged(value: Boolean) {
        if (value) {
            mapActivity.mapViewModel.showProgress()
        } else {
            mapActivity.mapViewModel.hideProgress()
        }
    }
}
