/*
 * Loads the route details of a multi-leg trip proposal through two chained network calls, and
 * shows them as one suspending call. The first call is a web verification for the ticket purchase
 * stage. The proposal request starts only after that verification responds, and its response is
 * mapped into a UI model. execute joins both listener-based callbacks with
 * suspendCancellableCoroutine. It resumes with the mapped model and the raw response, or with an
 * exception from either step.
 */
package via.rider.activities.multileg.usecase

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import via.rider.activities.multileg.MultiLegRepository
import via.rider.activities.tickets.RemoteTicketsStage
import via.rider.features.city.CityManager
import via.rider.features.trip_details.mapper.TripRouteMapper
import via.rider.features.trip_details.model.TripRouteUIModel
import via.rider.features.web_verification.repository.WebVerificationRepository
import via.rider.frontend.entity.ride.RideStatus
import via.rider.frontend.response.MultilegProposalResponse
import via.rider.frontend.response.WebVerificationResponse
import via.rider.infra.frontend.error.APIError
import via.rider.infra.frontend.listeners.ErrorListener
import via.rider.infra.frontend.listeners.ResponseListener
import via.rider.infra.utils.LocaleUtils
import via.rider.repository.CredentialsRepository
import via.rider.util.ClientInfoProvider
import kotlin.coroutines.resumeWithException

class GetTripRouteDetailsFromLegacyMultiLegApi(
    private val mapper: TripRouteMapper,
    private val cityManager: CityManager,
    private val credentialsRepository: CredentialsRepository,
    private val clientUtil: ClientInfoProvider,
    private val webVerificationRepository: WebVerificationRepository,
    private val multiLegRepository: MultiLegRepository,
) {
    /**
     * Carries the inputs for the verification request, the proposal request and the mapper;
     * context gives the locale and is also passed to the mapper.
     */
    class ProposalParams(
        val context: Context,
        val proposalUuid: String?,
        val proposalType: String?,
        val rideStatus: RideStatus?,
        val requestLiveEta: Boolean,
        val onImLateClick: (() -> Unit)?,
    )

    /**
     * The locale is sent as the accept-language value, and the stage is fixed to ticket purchase
     * whatever the proposal type.
     */
    private fun sendWebVerification(
        locale: String,
        proposalUuid: String?,
        responseListener: ResponseListener<WebVerificationResponse>,
        errorListener: ErrorListener,
    ) {
        webVerificationRepository.getWebVerification(
            webVerificationTarget = RemoteTicketsStage.PURCHASE_TICKETS,
            acceptLanguage = locale,
            proposalUuid = proposalUuid,
            responseListener = responseListener,
            errorListener = errorListener,
            returnNoContentContinue = false,
        )
    }

    /**
     * Either the pair of the mapped UI model and the response it came from, or an exception from
     * the verification or proposal step, reaches the caller.
     */
    suspend fun execute(
        parameters: ProposalParams,
    ): Pair<TripRouteUIModel, MultilegProposalResponse> {
        return suspendCancellableCoroutine { continuation ->
            val locale = LocaleUtils.getLocale(parameters.context)
            val proposalUuid = parameters.proposalUuid
            // The verification body is never read, so any onResponse call starts the proposal
            // fetch, even one with a null response.
            val responseListener = object : ResponseListener<WebVerificationResponse> {

                override fun onResponse(
                    response: WebVerificationResponse?,
                ) {
                    // The proposal is only fetched once the web verification has passed
                    CoroutineScope(Dispatchers.IO).launch {
                        // Exceptions thrown by the repository or the mapper are passed to the
                        // continuation, so the suspended caller gets them and is not left waiting.
                        try {
                            // Missing credentials become null and a missing city gives a null
                            // cityId; both are passed on as they are.
                            val result = multiLegRepository.getMultiLegProposal(
                                credentialsRepository.credentials.orElse(null),
                                cityManager.getCityInfo()?.cityId,
                                clientUtil.createClientInfo(),
                                parameters.proposalUuid,
                                parameters.rideStatus,
                                parameters.requestLiveEta,
                            )
                            // The same response object is both mapped and returned, so callers get
                            // the UI model and the raw data from one request.
                            result.onSuccess {
                                // The cancellation handler is empty, so a result that arrives
                                // after the caller is cancelled is simply dropped.
                                continuation.resume(
                                    Pair(
                                        mapper.mapMultilegProposal(
                                            context = parameters.context,
                                            proposalUuid = parameters.proposalUuid,
                                            proposalType = parameters.proposalType,
                                            response = result.result,
                                            onImLateClick = parameters.onImLateClick,
                                            rideStatus = parameters.rideStatus,
                                        ), result.result,
                                    ),
                                ) {
                                }
                            }.onFailure { apiError ->
                                continuation.resumeWithException(
                                    apiError.exception
                                        ?: IllegalStateException("Multi-leg proposal request failed"),
                                )
                            }
                        } catch (exception: Exception) {
                            continuation.resumeWithException(exception)
                        }
                    }
                }
            }

            // A failed verification resumes with the APIError itself, and the proposal is never
            // requested.
            val errorListener = object : ErrorListener {
                override fun onErrorResponse(error: APIError) {
                    continuation.resumeWithException(error)
                }
            }

            // Only starts the chain; the coroutine stays suspended until one of the two listeners
            // resumes it.
            sendWebVerification(locale, proposalUuid, responseListener, errorListener)
        }
    }
}
