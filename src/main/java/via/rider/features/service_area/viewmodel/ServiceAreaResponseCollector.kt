package via.rider.features.service_area.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import via.rider.frontend.response.ServiceAreaResponse

/**
 * A collector for processing service area responses and mapping them to a service area model.
 * Stores the mapped service area model in the view model's flow; null responses are ignored.
 */
internal class ServiceAreaResponseCollector(
    private val viewModel: PolygonsViewModel,
) : FlowCollector<ServiceAreaResponse?> {
    override suspend fun emit(value: ServiceAreaResponse?) {
        emitServiceAreaResponse(value)
    }

    /**
     * A null response leaves the stored model as it is rather than clearing it.
     */
    private suspend fun emitServiceAreaResponse(value: ServiceAreaResponse?) {
        if (value != null) {
            // Mapping happens before assignment, so collectors of the flow only ever see mapped
            // models.
            viewModel.serviceAreaModelFlow.value = viewModel.serviceAreaFromNetworkMapper.invoke(value)
        }
    }
}
