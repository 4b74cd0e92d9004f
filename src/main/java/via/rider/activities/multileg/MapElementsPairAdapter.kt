/*
 * Pairs the main map elements with the van route elements by delegating to
 * TripDetailsViewModel.pairFlowStates, in the form of a two-argument suspend function.
 */
package via.rider.activities.multileg

import via.rider.features.map.MapElements

private object MapElementsPairAdapter : suspend (MapElements?, MapElements?) -> Pair<MapElements?, MapElements?>

{
    public override suspend fun invoke(mapElements: MapElements?, vanRouteElements: MapElements?): Pair<MapElements?, MapElements?> {
        return TripDetailsViewModel.pairFlowStates(mapElements, vanRouteElements)
    }
}
