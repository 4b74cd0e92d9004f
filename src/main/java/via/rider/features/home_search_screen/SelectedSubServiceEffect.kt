/*
 * Passes the selected sub-service flow on to the interactions view model. Null emissions are
 * dropped first, so observeSelectedSubService only ever receives actual selections. invoke returns
 * when that call returns.
 */
package via.rider.features.home_search_screen

import kotlinx.coroutines.flow.filterNotNull
import via.rider.features.home_search_screen.viewmodel.InteractionsViewModel
import via.rider.features.subservices.SubServicesViewModel

/**
 * Hands the selected sub-service flow of [SubServicesViewModel] to [InteractionsViewModel].
 */
internal class SelectedSubServiceEffect(
    private val interactionsViewModel: InteractionsViewModel,
    private val subServicesViewModel: SubServicesViewModel,
) {
    suspend operator fun invoke() {
        interactionsViewModel.observeSelectedSubService(
            selectedSubServiceFlow = subServicesViewModel.selectedSubServiceFlow.filterNotNull(),
        )
    }
}
