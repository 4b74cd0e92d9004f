/*
 * Adapts a flow of ride-state and map-element pairs into a flow of booleans. Each pair is checked,
 * and the result goes to the downstream collector, which learns whether an accepted ride currently
 * has a route to zoom to.
 */
package via.rider.activities.multileg

import kotlinx.coroutines.flow.FlowCollector
import via.rider.features.liveactivity.entities.CurrentRideState
import via.rider.features.map.MapElements
import via.rider.frontend.entity.ride.RideStatus

class AcceptedZoomFlowCollector<T>(
    private val downstream: FlowCollector<Boolean>
) : FlowCollector<T> {

    override suspend fun emit(value: T) {

        // A value that is not a Pair throws; the pair order is state first, then elements.
        val (currentRideState, mapElements) = value as Pair<CurrentRideState, MapElements?>

        val hasValidRoute =
            mapElements?.polylines?.isNotEmpty() == true

        // True only for an accepted ride whose elements contain at least one route; null elements
        // or an empty route list give false.
        val isValid =
            mapElements != null &&
                    hasValidRoute &&
                    currentRideState.detailsRideStatus == RideStatus.ACCEPTED

        downstream.emit(isValid)
    }
}
