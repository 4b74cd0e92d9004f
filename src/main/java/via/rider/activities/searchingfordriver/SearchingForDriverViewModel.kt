/*
 * Builds the screen state once, when Hilt creates the view model, by passing the stored proposal
 * id to the use case; after that the screen reads it from a StateFlow. The two cancellation calls
 * send a request and return at once. Their answers arrive later in the request callbacks and are
 * posted to LiveData that the screen observes. The expected order is to fetch the details, show
 * the fee, then cancel. Both calls post their failures to the same error LiveData.
 */
package via.rider.activities.searchingfordriver

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import via.rider.activities.searchingfordriver.usecase.SearchingForDriverUseCase
import via.rider.frontend.entity.auth.WhoAmI
import via.rider.frontend.entity.clientinfo.ClientInfo
import via.rider.frontend.entity.ride.RideSupplier
import via.rider.frontend.request.CancelPrescheduledRecurringSeriesRideRequest
import via.rider.frontend.request.GetCancellationDetailsRequest
import via.rider.frontend.response.GetCancellationDetailsResponse
import via.rider.infra.frontend.error.APIError
import via.rider.repository.RideInfoRepository
import via.rider.repository.RideProposalRepository
import javax.inject.Inject

/**
 * State of the searching-for-driver screen: what it shows, and the cancellation of the ride being
 * searched for (its fee details first, then the cancel itself), each answer posted for the screen.
 */
@HiltViewModel
class SearchingForDriverViewModel @Inject constructor(
    rideProposalRepository: RideProposalRepository,
    @Suppress("UNUSED_PARAMETER") rideInfoRepository: RideInfoRepository,
    searchingForDriverUseCase: SearchingForDriverUseCase,
) : ViewModel() {

    /**
     * Computed in the constructor from the ride information stored at booking; a null proposal id
     * is passed on unchanged.
     */
    private val _uiState = MutableStateFlow<SearchingForDriverUiState?>(
        searchingForDriverUseCase.execute(rideProposalRepository.getRideProposalId())
    )
    val uiState: StateFlow<SearchingForDriverUiState?> = _uiState

    /**
     * postValue is used because the request callbacks need not run on the main thread; values
     * posted in quick succession before the main thread runs deliver only the last one.
     */
    private val cancellationDetails = MutableLiveData<GetCancellationDetailsResponse>()
    private val cancellationError = MutableLiveData<APIError>()
    private val cancelPrescheduledRideResult = MutableLiveData<Boolean>()

    fun getCancellationDetails(): LiveData<GetCancellationDetailsResponse> = cancellationDetails

    fun getCancellationError(): LiveData<APIError> = cancellationError

    fun getCancelPrescheduledRideResult(): LiveData<Boolean> = cancelPrescheduledRideResult

    /**
     * Asks what cancelling [rideId] would cost, so the rider can confirm it.
     */
    fun fetchCancellationDetails(
        whoAmI: WhoAmI?,
        cityId: Long?,
        rideId: Long?,
        clientInfo: ClientInfo?,
        rideSupplier: RideSupplier?,
    ) {
        GetCancellationDetailsRequest(
            whoAmI,
            cityId,
            rideId,
            clientInfo,
            rideSupplier,
            { response -> cancellationDetails.postValue(response) },
            { error -> cancellationError.postValue(error) }
        ).send()
    }

    /**
     * Cancels the scheduled ride [prescheduledRideId] alone; the result tells whether it was
     * cancelled.
     */
    fun cancelPrescheduledRide(
        whoAmI: WhoAmI?,
        cityId: Long?,
        clientInfo: ClientInfo?,
        prescheduledRideId: Long?,
    ) {
        // The result is true only when a response arrived and its cancelled flag is true; a null
        // response, or a null or false flag, posts false.
        CancelPrescheduledRecurringSeriesRideRequest(
            whoAmI,
            cityId,
            prescheduledRideId,
            false,
            clientInfo,
            null,
            { response -> cancelPrescheduledRideResult.postValue(response?.getCancelled() == true) },
            { error -> cancellationError.postValue(error) }
        ).send()
    }
}
