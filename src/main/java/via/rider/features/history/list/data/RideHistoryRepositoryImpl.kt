/*
 * Turns two callback-based network requests into suspending calls by wrapping each in
 * suspendCancellableCoroutine. Each call resumes with a value from its response listener or with
 * an exception from its error listener. The payments call first checks connectivity and stored
 * credentials, and fails fast with a localized RideHistoryException without sending anything. Both
 * requests carry the credentials, the city id and freshly created client info.
 */
package via.rider.features.history.list.data

import android.app.Application
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import ridewithvia.RMVOnDemand.R
import via.rider.features.city.CityManager
import via.rider.features.history.list.domain.RideHistoryDetailsEntity
import via.rider.features.history.list.domain.RideHistoryEntity
import via.rider.features.history.list.domain.RideHistoryException
import via.rider.features.history.list.domain.RideHistoryRepository
import via.rider.frontend.entity.history.PaymentEvent
import via.rider.frontend.request.GetPaymentHistoryRequest
import via.rider.frontend.request.GetRideHistoryDetailsRequest
import via.rider.frontend.response.RideHistoryDetailsResponse
import via.rider.frontend.response.RideHistoryPaymentResponse
import via.rider.infra.frontend.error.APIError
import via.rider.infra.frontend.listeners.ErrorListener
import via.rider.infra.frontend.listeners.ResponseListener
import via.rider.infra.logging.ViaLogger
import via.rider.infra.utils.ConnectivityUtils
import via.rider.repository.CredentialsRepository
import via.rider.util.ClientInfoProvider

class RideHistoryRepositoryImpl(
    private val appContext: Application,
    private val credentialsRepository: CredentialsRepository,
    private val cityManager: CityManager,
    private val clientUtil: ClientInfoProvider
) : RideHistoryRepository {

    /**
     * currentTs and numberOfElements go to the request unchanged. The result pairs the returned
     * events with the response's lastEventTs.
     */
    override suspend fun fetchRideHistoryPayments(currentTs: Double, numberOfElements: Int): RideHistoryEntity =
        suspendCancellableCoroutine { continuation ->
            when {
                // The checks run in order, so a user who is offline and has no credentials gets
                // the no-internet message.
                !ConnectivityUtils.isConnected(appContext) -> continuation.resumeWithException(
                    RideHistoryException(
                        appContext.getString(R.string.history_no_internet_error),
                    )
                )
                // This check is reached only when connected. Missing credentials produce the
                // welcome text as the exception message, and no request is sent.
                !credentialsRepository.credentials.isPresent -> continuation.resumeWithException(
                    RideHistoryException(
                        appContext.getString(R.string.history_empty_welcome)
                    )
                )
                else -> {
                    val listener = object : ResponseListener<RideHistoryPaymentResponse> {
                        override fun onResponse(response: RideHistoryPaymentResponse) {
                            // A response that carries an errorMessage counts as a failure even
                            // though it arrived through the success listener. The return stops the
                            // continuation from being resumed a second time.
                            if (response.errorMessage != null) {
                                continuation.resumeWithException(
                                    RideHistoryException(
                                        response.errorMessage
                                    )
                                )
                                return
                            }
                            // A null event list becomes an empty list, so callers always receive a
                            // non-null list.
                            val rideHistoryEntity = RideHistoryEntity(
                                response.paymentEvents ?: emptyList(),
                                response.lastEventTs
                            )
                            continuation.resume(rideHistoryEntity)
                        }
                    }
                    val errorListener = object : ErrorListener {
                        override fun onErrorResponse(error: APIError) {
                            // When the API error has no localized message, an empty message is
                            // passed on, for which the history screen shows its own error text.
                            (error.localizedMessage ?: "").let {
                                continuation.resumeWithException(RideHistoryException(it))
                            }
                        }
                    }

                    // credentials.get() runs only after the isPresent check above has passed.
                    GetPaymentHistoryRequest(
                        credentialsRepository.credentials.get(),
                        currentTs,
                        numberOfElements,
                        cityManager.getCityId(),
                        clientUtil.createClientInfo(),
                        listener,
                        errorListener
                    ).send()
                }
            }
        }

    /**
     * Loads the details of the ride that the event references and returns them together with that
     * same event. Unlike the payments call, it makes no connectivity or credentials check first.
     */
    override suspend fun fetchRideHistoryDetails(paymentEvent: PaymentEvent): RideHistoryDetailsEntity =
        suspendCancellableCoroutine { continuation ->
            val listener = object : ResponseListener<RideHistoryDetailsResponse> {
                override fun onResponse(response: RideHistoryDetailsResponse?) {
                    // A null response is logged and turned into a RideHistoryException that names
                    // the event. The return prevents a second resume.
                    if (response == null) {
                        LOGGER.warning("Ride history empty response for $paymentEvent")
                        continuation.resumeWithException(RideHistoryException("Ride history empty response for $paymentEvent"))
                        return
                    }

                    continuation.resume(
                        RideHistoryDetailsEntity(
                            paymentEvent,
                            response.rideHistoryDetails
                        )
                    )
                }
            }
            val errorListener = object : ErrorListener {
                override fun onErrorResponse(error: APIError) {
                    // The APIError itself is passed to the caller unwrapped, so failures here
                    // surface as a different exception type than the RideHistoryException from the
                    // payments call.
                    continuation.resumeWithException(error)
                }
            }
            GetRideHistoryDetailsRequest(
                credentialsRepository.credentials.get(),
                paymentEvent.rideHistoryDetails!!.rideId,
                cityManager.getCityId(),
                clientUtil.createClientInfo(),
                listener,
                errorListener
            ).send()
        }

    companion object {
        /**
         * A logger tagged with this class, used to record null detail responses.
         */
        private val LOGGER = ViaLogger.getLogger(RideHistoryRepositoryImpl::class.java)
    }
}
