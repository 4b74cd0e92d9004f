/*
 * Loads the price breakdown for a chosen proposal and exposes it as Compose state that goes from
 * loading to either loaded or error. requestPriceBreakdown first resets the state to loading. It
 * then reads the stored credentials and, only when they are present, asks the proposals repository
 * for the breakdown, passing client info, city id and proposal id. On success the callback maps
 * the response into UI state and then logs an impression; on failure it stores the API error.
 * riderId is read from the same credentials the first time an impression is tracked.
 */
package via.rider.features.price_breakdown

import android.app.Application
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.AndroidViewModel
import via.rider.analytics.AnalyticsTracker
import via.rider.features.common.viewmodel.RequestState
import via.rider.features.common.viewmodel.RequestState.LoadedState
import via.rider.features.common.viewmodel.RequestState.LoadingState
import via.rider.features.common.viewmodel.RequestState.UiResultError
import via.rider.features.price_breakdown.analytics.PriceBreakdownImpressionEvent
import via.rider.frontend.entity.auth.WhoAmI
import via.rider.frontend.response.PriceBreakdownResponse
import via.rider.infra.frontend.error.APIError
import via.rider.repository.repository.RepositoriesContainer
import via.rider.util.ClientInfoProvider

class PriceBreakDownViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Evaluated once, on first read, and cached for the view model's lifetime; the first read
     * happens in trackImpression.
     */
    val riderId: Long by lazy {
        RepositoriesContainer.getInstance().credentialsRepository.getCredentials().get().id
    }

    /**
     * The cast widens the type to RequestState so that loaded and error states can be assigned
     * later; the state starts as loading.
     */
    val state = mutableStateOf(LoadingState<PriceBreakDownUiState>() as RequestState<PriceBreakDownUiState>)

    fun requestPriceBreakdown(selectedProposal: SelectedProposal) {
        // Resetting to loading before each request keeps an earlier result or error from showing
        // while the new request is pending.
        state.value = LoadingState()
        RepositoriesContainer.getInstance().apply {
            val whoAmIOpt = credentialsRepository.credentials
            if (whoAmIOpt.isPresent) {
                val whoAmI = whoAmIOpt.get()
                proposalsRepository.requestPricingBreakdown(
                    whoAmI,
                    ClientInfoProvider(getApplication<Application>())
                        .createClientInfo(),
                    cityRepository.getCityId(),
                    selectedProposal.proposalId,
                    { onBreakdownLoaded(this@PriceBreakDownViewModel, selectedProposal, it) },
                    { onBreakdownFailed(this@PriceBreakDownViewModel, it) },
                )
            }
        }
    }

    private fun onBreakdownLoaded(
        model: PriceBreakDownViewModel,
        selectedProposal: SelectedProposal,
        priceBreakdownResponse: PriceBreakdownResponse
    ) {
        // The state is published before tracking, so on this path an impression is logged only
        // after a successful load.
        model.state.value = LoadedState(PriceBreakdownMapper.fromResponse(priceBreakdownResponse))
        model.trackImpression(selectedProposal)
    }

    private fun onBreakdownFailed(model: PriceBreakDownViewModel, apiError: APIError) {
        // The API error is kept in the state, so observers see the failure instead of the loading
        // state.
        model.state.value = UiResultError(apiError)
    }

    fun trackImpression(proposal: SelectedProposal) {
        val tracker = AnalyticsTracker.fromContext(getApplication<Application>())
        val riderId = this.riderId
        tracker.trackAnalyticsLog(
            PriceBreakdownImpressionEvent(riderId, proposal.proposalId, proposal.rideSupplier)
        )
    }
}
