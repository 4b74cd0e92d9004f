/*
 * Ignores each emitted boolean and instead copies the view model's current animated visibility
 * into its live data.
 */
package via.rider.viewmodel

import kotlinx.coroutines.flow.FlowCollector

class BooleanFlowCollector(
        private val viewModel: AddressesViewModel): FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        viewModel.getAnimatedVisibilityLiveData().value = viewModel.getAnimatedVisibility()
    }


}
