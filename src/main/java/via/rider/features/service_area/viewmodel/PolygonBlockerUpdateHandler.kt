/*
 * Pushes each received PolygonUIModel into the view model's uiModelFlow, replacing its current
 * value for all collectors.
 */
package via.rider.features.service_area.viewmodel

import via.rider.uimodel.PolygonUIModel

internal class PolygonBlockerUpdateHandler(
    private val viewModel: PolygonsViewModel,
) : Function1<PolygonUIModel, Unit> {
    override fun invoke(updatedModel: PolygonUIModel) {
        viewModel.uiModelFlow.value = updatedModel
    }
}
