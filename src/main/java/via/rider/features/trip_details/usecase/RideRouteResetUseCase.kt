/*
 * Resets the ride's map state. A full clear, which is the default and what clearAll runs, stops
 * map tracking, clears the ride visualization, exits the ride in the in-ride controller and then
 * clears the van route. Passing true clears only the van route.
 */
package via.rider.features.trip_details.usecase

import via.rider.controllers.InRideController
import via.rider.controllers.googlemap.RideMapController
import via.rider.controllers.googlemap.RideVisualizationController
import via.rider.features.van_route.VanRouteRepository

class RideRouteResetUseCase(
    private val googleMapController: RideMapController,
    private val rideVisualizationController: RideVisualizationController,
    private val inRideController: InRideController,
    private val vanRouteRepository: VanRouteRepository
) {
    fun clearAll() {
        clear()
    }

    fun clear(
        clearVanRouteOnly: Boolean = false
    ) {
        if (clearVanRouteOnly) {
            vanRouteRepository.clearVanRoute()
        } else {
            googleMapController.onTrackingStopped()
            rideVisualizationController.clearRideVisualization(true)
            inRideController.onExitRide()
            vanRouteRepository.clearVanRoute()
        }
    }
}
