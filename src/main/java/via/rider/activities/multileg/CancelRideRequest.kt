/*
 * Cancels the current ride through the multi-leg repository and reports progress, the response and
 * any error through the observers passed in. It gathers payment credentials, the city id and
 * client info before signalling progress. It reads the proposal id from the view model's trip
 * details flow, so a trip must already be loaded for a cancel to be sent.
 */
package via.rider.activities.multileg

import android.content.Context
import androidx.lifecycle.Observer
import via.rider.features.city.CityManagerProvider
import via.rider.features.common.viewmodel.RequestState
import via.rider.features.trip_details.model.TripRouteUIModel
import via.rider.frontend.response.CancelPrescheduledRecurringSeriesRideResponse
import via.rider.infra.exception.ExceptionHandlerWrapper
import via.rider.repository.CredentialsRepository
import via.rider.util.ClientInfoProvider

internal suspend fun TripDetailsViewModel.cancelRideRequest(
    context: Context,
    progressObserver: Observer<Boolean>,
    errorObserver: Observer<Exception?>?,
    observer: Observer<CancelPrescheduledRecurringSeriesRideResponse?>,
    rideId: Long,
    cancellationReasonText: String?
) {
    // An empty credentials Optional becomes null, and that null is passed to the repository.
    val paymentCredentials =
        CredentialsRepository(context).credentials.orElse(null)
    // When no city info is available, -1 stands in as the city id.
    val cityId: Long = CityManagerProvider.createCityManager().getCityInfo()?.cityId ?: -1L
    val clientInfo = ClientInfoProvider(context).createClientInfo()
    progressObserver.onChanged(true)
    try {
        val tripDetails: RequestState<TripRouteUIModel>? = tripDetailsFlow.value

        // Nothing is cancelled while no loaded trip provides a proposal id
        val proposalUUID: String = (if (tripDetails is RequestState.LoadedState)
            tripDetails.data?.proposalUuid
        else null) ?: return

        // The cancellation is keyed by both the ride id and the proposal UUID of the loaded trip.
        val cancelResponse = multiLegRepository.cancelRide(
            paymentCredentials, cityId, clientInfo, rideId, proposalUUID, cancellationReasonText
        )
        progressObserver.onChanged(false)
        observer.onChanged(cancelResponse)
    } catch (e: Exception) {
        val exceptionHandlerWrapper = ExceptionHandlerWrapper.getInstance()
        exceptionHandlerWrapper.logException(e)

        progressObserver.onChanged(false)
        if (errorObserver != null) {
            errorObserver.onChanged(e)
        }
    }
}
