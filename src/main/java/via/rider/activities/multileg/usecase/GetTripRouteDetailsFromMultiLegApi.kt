/*
 * Builds a trip route UI model for a multi-leg proposal by chaining a web verification request and
 * a proposal fetch inside one suspending call. execute asks for verification at the ticket
 * purchase stage, and its answer starts an IO coroutine. That coroutine fetches the proposal,
 * passes the raw response to the optional callback, and resumes the caller with the mapped model.
 * Verification errors cancel the waiting caller through a small ErrorListener adapter. Proposal
 * failures resume it with an exception instead.
 */
package via.rider.activities.multileg.usecase

import android.content.Context
import androidx.compose.runtime.internal.StabilityInferred
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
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

@StabilityInferred(parameters = 0)
class GetTripRouteDetailsFromMultiLegApi(
    private val mapper: TripRouteMapper,
    private val cityManager: CityManager,
    private val credentialsRepository: CredentialsRepository,
    private val clientUtil: ClientInfoProvider,
    private val webVerificationRepository: WebVerificationRepository,
    private val multiLegRepository: MultiLegRepository,
) {

    // The proposal details are only loaded once the web verification call has answered.
    suspend fun execute(parameters: ExecuteParameters): TripRouteUIModel {
        // The caller stays suspended until a listener resumes or cancels this continuation, and no
        // cancellation handler is registered here.
        return suspendCancellableCoroutine { continuation ->
            val locale = LocaleUtils.getLocale(parameters.context)
            val proposalUuid = parameters.proposalUuid
            // A null locale throws NullPointerException out of execute before any request is sent.
            this.requestTicketPurchase(
                locale = locale!!,
                proposalUuid = proposalUuid,
                responseListener = { response  ->
                    CoroutineScope(Dispatchers.IO).launch {
                        // The new IO scope has no parent job, so cancelling the caller does not
                        // cancel the proposal fetch.
                        try {
                            // The verification response is not read; only its arrival matters.
                            // whoAmI and cityId are null when no credentials are stored or no city
                            // info is available.
                            val networkResult = multiLegRepository.getMultilegProposal(
                                whoAmI = credentialsRepository.credentials.orElse(null),
                                cityId = cityManager.getCityInfo()?.cityId,
                                clientInfo = clientUtil.createClientInfo(),
                                uuid = parameters.proposalUuid,
                                status = parameters.rideStatus,
                                refreshEstimatedTimes = parameters.requestLiveEta,
                            )

                            networkResult.onSuccess {
                                // The callback runs on the IO thread before mapping, so it still
                                // gets the raw response if the mapper then throws.
                                parameters.callback?.invoke(networkResult.result)
                                // If the caller was cancelled meanwhile, the mapped value is
                                // dropped and the empty onCancellation has nothing to release.
                                continuation.resume(
                                    value = mapper.mapMultilegProposal(
                                        context = parameters.context,
                                        proposalUuid = parameters.proposalUuid,
                                        proposalType = parameters.proposalType,
                                        response = networkResult.result,
                                        onImLateClick = parameters.onImLateClick,
                                        rideStatus = parameters.rideStatus,
                                    ),
                                    onCancellation = {}
                                )
                            }.onFailure {
                                // A failure that carries no exception still resumes the caller, so
                                // this path never leaves it suspended.
                                val exception = it.exception
                                    ?: IllegalStateException("Failed Legs Details Call but I don't have a reason")
                                continuation.resumeWithException(exception)
                            }
                        } catch (e: Exception) {
                            // Catches exceptions thrown by the repository call, the callback or
                            // the mapper, so the caller never waits on them.
                            continuation.resumeWithException(e)
                        }
                    }
                },
                errorListener = ContinuationErrorListener(continuation)
            )
        }
    }

    /**
     * Always requests the PURCHASE_TICKETS stage and passes the proposal UUID through, even when
     * it is null.
     */
    private fun requestTicketPurchase(
        locale: String,
        proposalUuid: String?,
        responseListener: ResponseListener<WebVerificationResponse>,
        errorListener: ErrorListener,
    ) {
        webVerificationRepository.getWebVerification(
            RemoteTicketsStage.PURCHASE_TICKETS,
            locale,
            proposalUuid,
            responseListener,
            errorListener,
            false
        )
    }

    @StabilityInferred(parameters = 0)
    class ExecuteParameters(
        val context: Context,
        val proposalUuid: String?,
        val proposalType: String?,
        val rideStatus: RideStatus?,
        val requestLiveEta: Boolean,
        val onImLateClick: (() -> Unit)?,
        val callback: ((MultilegProposalResponse) -> Unit)?,
    )

    /**
     * Adapts the callback-style error interface to the suspended coroutine so that verification
     * errors end the wait.
     */
    private class ContinuationErrorListener(
        private val continuation: CancellableContinuation<TripRouteUIModel>
    ): ErrorListener {
        override fun onErrorResponse(response: APIError?) {
            // A null response cancels without a specific cause.
            continuation.cancel(cause = response)
        }
    }
}
