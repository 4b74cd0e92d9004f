/*
 * Bundles a ride state with optional map elements into one pair by handing both to
 * TripDetailsViewModel.toStatePair, in the form of a two-argument suspend function.
 */
package via.rider.activities.multileg

import via.rider.features.liveactivity.entities.CurrentRideState
import via.rider.features.map.MapElements

private object AcceptedZoomFlowPairAdapter : suspend (CurrentRideState, MapElements?) -> Pair<CurrentRideState, MapElements?>

{
    public override suspend fun invoke(rideState: CurrentRideState, mapElements: MapElements?): Pair<CurrentRideState, MapElements?> {
        return TripDetailsViewModel.toStatePair(rideState, mapElements)
    }
}
