/*
 * Turns each request state into map elements and emits them downstream. A loaded state's
 * TripRouteUIModel goes through the view model's map elements mapper; any other state emits null.
 */
package via.rider.activities.multileg

import kotlinx.coroutines.flow.FlowCollector
import via.rider.features.common.viewmodel.RequestState
import via.rider.features.map.MapElements
import via.rider.features.trip_details.model.TripRouteUIModel

class MapElementsCollector<T>(
    private val downstream: FlowCollector<MapElements?>,
    private val model: TripDetailsViewModel
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Unchecked casts: a value that is not a RequestState, or loaded data that is not a
        // TripRouteUIModel, throws ClassCastException.
        value as RequestState<*>
        val newData: MapElements? = if (value is RequestState.LoadedState<*>) {
            val routeUIModel = value.data as TripRouteUIModel
            val mapper = model.tripDetailsMapElementsMapper
            mapper.map(routeUIModel)
        } else {
            null
        }
        downstream.emit(newData)
    }
}
