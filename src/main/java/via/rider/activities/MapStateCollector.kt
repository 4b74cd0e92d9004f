/*
 * Hands each polygon UI model to the map view of the given binding. The models arrive already
 * debounced and non-null from drawPolygons.
 */
package via.rider.activities

import kotlinx.coroutines.flow.FlowCollector
import via.rider.databinding.BaseDataBinding
import via.rider.uimodel.PolygonUIModel

class MapStateCollector(
    private val activityMapBinding: BaseDataBinding,
) : FlowCollector<PolygonUIModel> {
    override suspend fun emit(value: PolygonUIModel) {
        onMapState(value)
    }


    private suspend fun onMapState(value: PolygonUIModel) {
        activityMapBinding.mapView.setPolygonUiModel(polygonUiModel = value)
    }
}
