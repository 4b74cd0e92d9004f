/*
 * Each time the Boolean flow emits true, resets the pickup on the legacy map view model, clears
 * the ride reset flow data source, and then hides the preschedule loading indicator. False
 * emissions do nothing.
 */
package via.rider.features.proposal.delegates

import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import via.rider.features.home_search_screen.usecase.data_sources.RideResetFlowDataSource
import via.rider.util.coroutines.CollectDelegate
import via.rider.viewmodel.LegacyMapViewModel
import via.rider.viewmodel.PrescheduleViewModel

class ResetPickupAfterPrescheduledRideConfirmationDelegate(
    private val resetPickupAfterPrescheduledRideConfirmation: Flow<Boolean>,
    private val prescheduleViewModel: PrescheduleViewModel,
    private val legacyMapViewModel: LegacyMapViewModel,
    private val rideResetFlowDataSource: RideResetFlowDataSource
) : CollectDelegate {
    override val lifecycleState = Lifecycle.State.STARTED
    override suspend fun run(scope: CoroutineScope) {
        resetPickupAfterPrescheduledRideConfirmation.collect { shouldBeReseted ->
            if (shouldBeReseted) {
                legacyMapViewModel.resetPickup()
                rideResetFlowDataSource.clearFlow()
                // Loading is hidden last, only after the pickup reset and the flow clear have
                // returned.
                prescheduleViewModel.hideLoading()
            }
        }
    }
}
