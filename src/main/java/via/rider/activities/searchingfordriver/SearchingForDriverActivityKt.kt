/*
 * Extension functions give SearchingForDriverActivity three jobs: sending a proposal update
 * through rideManager, passing ride-state and API-error flows to caller callbacks, and building
 * the Compose screen. All coroutine work runs in lifecycleScope, so it ends with the activity's
 * lifecycle. The screen reads two Hilt view models and draws only after the searching view model's
 * state becomes non-null.
 */
package via.rider.activities.searchingfordriver

import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.lifecycleScope
import com.pelvevan.design_system.ViaDesignSystemTheme
import kotlinx.coroutines.launch
import via.rider.features.liveactivity.entities.CurrentRideState
import via.rider.features.payment_methods.viewmodel.CurrentPaymentMethodViewModel
import via.rider.infra.frontend.error.APIError

internal fun SearchingForDriverActivity.sendHeartBeat(
    proposalId: Long?
) {
    // Each call starts its own coroutine, so repeated heartbeats do not wait on one another, and a
    // null proposalId is passed on as is.
    lifecycleScope.launch {
        rideManager.updateProposal(proposalId)
    }
}

internal fun SearchingForDriverActivity.observeRideStateChange(
    onRideStateChange: (CurrentRideState?) -> Unit,
    onHeartBeatError: (APIError?) -> Unit
) {
    // Two separate launches are needed because collect suspends, so a second collect in the same
    // coroutine would wait until the first flow completed.
    lifecycleScope.launch {
        liveActivityManager.rideStateFlow.collect { rideState ->
            onRideStateChange(rideState)
        }
    }
    lifecycleScope.launch {
        rideManager.apiErrors.collect { error ->
            onHeartBeatError(error)
        }
    }
}

internal fun SearchingForDriverActivity.setComposableContentView(
    onHeightChange: (Int) -> Unit,
) {
    this.setContent {
        ViaDesignSystemTheme {
            val searchingForDriverViewModel: SearchingForDriverViewModel = hiltViewModel()
            val currentPaymentViewModel: CurrentPaymentMethodViewModel = hiltViewModel()
            val searchingForDriverUiState = searchingForDriverViewModel.uiState.collectAsState()
            // The initial value of null means the composable gets no payment method until the flow
            // emits.
            val paymentMethodUiModel = currentPaymentViewModel.paymentMethodFlow.collectAsState(initial = null)
            // While uiState is null, nothing is drawn inside the theme.
            searchingForDriverUiState.value?.let { uiState ->
                val backButtonText = stringResource(uiState.backButtonTextRes)
                val cancelBookingDescription = uiState.cancelBookingDescription
                val title = uiState.title
                val proposalId = uiState.proposalId
                searchingForDriverComposable(
                    backButtonText,
                    cancelBookingDescription,
                    title,
                    uiState.details,
                    paymentMethodUiModel.value,
                    proposalId,
                    onHeightChange
                )
            }
        }
    }
}
