/*
 * Singleton collector that logs each main-flow view model and sets mapMoving on the shared POI
 * marker use case. The flag is true for a PoiViewModel or IdleViewModel; any other value,
 * including null, makes it false.
 */
package via.rider.activities

import kotlinx.coroutines.flow.FlowCollector
import via.rider.features.poi.repository.GetPoiMarkerModelsUseCase
import via.rider.features.poi.viewmodel.PoiViewModel
import via.rider.viewmodel.IdleViewModel
import via.rider.viewmodel.MapViewModelContract

internal object MainFlowCollector : FlowCollector<MapViewModelContract?> {
    override suspend fun emit(value: MapViewModelContract?) {
        onMainFlowChanged(value)
    }

    private suspend fun onMainFlowChanged(value: MapViewModelContract?) {
        MapActivity.logger.debug("mainFlowViewModel: $value")
        GetPoiMarkerModelsUseCase.getInstance().apply {
            mapMoving = value is PoiViewModel || value is IdleViewModel
        }
    }
}
