/*
 * Takes each pair of route map elements and live map elements, merges them on the Default
 * dispatcher so merging stays off the collecting thread, and emits the merged result.
 */
package via.rider.activities.multileg

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector
import via.rider.features.map.MapElements

class RouteElementsCollector<T>(
    private val downstream: FlowCollector<Any?>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // An unchecked cast: an emitted value that is not a Pair throws ClassCastException.
        val (mapElements, liveMapElements) = value as Pair<MapElements?, MapElements?>

        val newData =
            withContext(Dispatchers.Default) { mergeMapElements(mapElements, liveMapElements) }

        downstream.emit(newData)
    }
}
