/*
 * Tracks whether the current ride state has feedback pending and loads post-ride data for the
 * rating dialog. showFeedback() asks RideFeedbackChecker for the parcel of the ride awaiting
 * feedback, sets loading and sends GetPostRideDataRequest. The response lands in feedbackResult
 * paired with the parcel, or the failure in error, and loading is cleared either way. Nothing here
 * resets error or feedbackResult once set.
 */
package via.rider.features.feedback

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import via.rider.activities.multileg.MultiLegRepository
import via.rider.eventbus.EventBus
import via.rider.features.city.CityManager
import via.rider.features.liveactivity.manager.RideStateReader
import via.rider.frontend.request.GetPostRideDataRequest
import via.rider.frontend.response.PostRideDataResponse
import via.rider.infra.frontend.error.APIError
import via.rider.model.RideFeedbackParcel
import via.rider.repository.CredentialsRepository
import via.rider.repository.RideFeedbackSQLRepository
import via.rider.repository.RideRepository
import via.rider.util.ClientInfoProvider

/**
 * Whether the finished ride still waits for the rider's rating, and loading what the rating dialog
 * shows: [getFeedbackResult] gets the ride's post-ride data with the ride, [getError] a failed
 * load.
 */
class FeedbackViewModel(
    private val rideStateReader: RideStateReader,
    private val credentialsRepository: CredentialsRepository,
    private val clientUtil: ClientInfoProvider,
    private val cityManager: CityManager,
    private val rideRepository: RideRepository,
    private val rideFeedbackSQLRepository: RideFeedbackSQLRepository,
    private val eventBus: EventBus,
    private val multiLegRepository: MultiLegRepository,
    private val rideFeedbackChecker: RideFeedbackChecker,
) : ViewModel() {

    /**
     * Starts false, so observers see no loading state before the first request.
     */
    private val loading = MutableLiveData(false)
    private val error = MutableLiveData<APIError?>()
    private val feedbackResult = MutableLiveData<Pair<PostRideDataResponse, RideFeedbackParcel>?>()

    fun getLoading(): LiveData<Boolean> = loading

    fun getError(): LiveData<APIError?> = error

    /**
     * Null closes the rating dialog.
     */
    fun getFeedbackResult(): LiveData<Pair<PostRideDataResponse, RideFeedbackParcel>?> = feedbackResult

    /**
     * A ride of the current state is over and can be closed.
     */
    fun canEndRide(): Boolean = rideStateReader.rideState.feedbackRide != null

    /**
     * Delegates the decision to RideFeedbackChecker, applied to the current ride state.
     */
    fun hasPendingFeedback(): Boolean = rideFeedbackChecker.isFeedbackPending(rideStateReader.rideState)

    /**
     * Loads the post-ride data of the ride waiting for feedback and hands it to the rating dialog.
     * Nothing happens when no ride waits for feedback.
     */
    fun showFeedback() {
        // No parcel means no ride awaits feedback, so there is no request and loading stays
        // unchanged.
        val parcel = rideFeedbackChecker.buildRideFeedbackParcel() ?: return
        // setValue, which LiveData allows only on the main thread, is used here and in both
        // callbacks.
        loading.value = true
        GetPostRideDataRequest(
            credentialsRepository.credentials.orElse(null),
            parcel.rideId,
            clientUtil.createClientInfo(),
            null,
            { response ->
                loading.value = false
                // The parcel travels with the data because FeedbackDialogManager.show needs both
                // the response and the ride id.
                feedbackResult.value = Pair(response, parcel)
            },
            { apiError ->
                loading.value = false
                // A failure leaves feedbackResult as it was.
                error.value = apiError
            },
        ).send()
    }
}
