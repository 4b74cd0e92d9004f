/*
 * Turns the boarded flag into a map change. A false value (not boarded) shows the service areas. A
 * true value clears the ride route through the reset use case.
 */
package via.rider.activities

import kotlinx.coroutines.flow.FlowCollector
import via.rider.features.trip_details.usecase.RideRouteResetUseCase

class BoardedCollector(
    private val mapActivity: MapActivity,
    private val cleanMapAfterBoardedUseCase: RideRouteResetUseCase
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        onBoardedChanged(value)
    }


    private suspend fun onBoardedChanged(value: Boolean) {
        // True means boarded: the map is cleaned; any other status shows the service areas.
        if (!value) {
            mapActivity.showServiceAreas()
        } else {
            // clearVanRouteOnly is true only while navigation is active; a null or false
            // navigation value clears with false.
            cleanMapAfterBoardedUseCase.clear(
                clearVanRouteOnly = mapActivity.navigationViewModel.isNavigationActive.value == true
            )
        }
    }
}
