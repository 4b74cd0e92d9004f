/*
 * Suspend callback that empties the view model's polygonsBySubservice map and ignores the
 * ServiceAreaModel it receives.
 */
package via.rider.features.service_area.viewmodel

import via.rider.features.service_area.model.ServiceAreaModel

internal class PolygonsUiModelClearHandler(
    private val viewModel: PolygonsViewModel,
) : suspend (ServiceAreaModel) -> Unit {
    override suspend fun invoke(model: ServiceAreaModel) {
        viewModel.polygonsBySubservice.clear()
    }
}
