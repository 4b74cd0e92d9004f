package via.rider.features.service_area.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import via.rider.features.service_area.model.ServiceAreaModel

/**
 * Collects service area model updates and applies each one to the view model.
 */
internal class ServiceAreaModelCollector(
    private val viewModel: PolygonsViewModel,
) : FlowCollector<ServiceAreaModel> {
    /**
     * Each emitted model is applied straight away, suspending the flow until the view model has
     * handled it.
     */
    override suspend fun emit(value: ServiceAreaModel) {
        emitServiceAreaModel(value)
    }

    private suspend fun emitServiceAreaModel(value: ServiceAreaModel) {
        viewModel.updateServiceArea(value)
    }
}
