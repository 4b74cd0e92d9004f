package via.rider.features.web_verification.repository

import via.rider.activities.tickets.RemoteTicketsStage
import via.rider.frontend.response.WebVerificationResponse
import via.rider.infra.frontend.listeners.ErrorListener
import via.rider.infra.frontend.listeners.ResponseListener

/**
 * Asks the server for the web page of a tickets step (its URL, title and the domains its scripts
 * may use), which the app then opens in a web view.
 */
interface WebVerificationRepository {

    /**
     * @param webVerificationTarget The tickets step the page is for.
     * @param acceptLanguage The rider's locale.
     * @param proposalUuid The proposal the tickets are bought for, if any.
     * @param returnNoContentContinue Whether an empty answer still reaches [responseListener]
     * (as null) instead of being dropped.
     */
    fun getWebVerification(
        webVerificationTarget: RemoteTicketsStage,
        acceptLanguage: String,
        proposalUuid: String?,
        responseListener: ResponseListener<WebVerificationResponse>,
        errorListener: ErrorListener,
        returnNoContentContinue: Boolean,
    )

    /** Same as [getWebVerification]. */
    fun fetchWebVerification(
        webVerificationTarget: RemoteTicketsStage,
        acceptLanguage: String,
        proposalUuid: String?,
        responseListener: ResponseListener<WebVerificationResponse>,
        errorListener: ErrorListener,
        returnNoContentContinue: Boolean,
    ) = getWebVerification(
        webVerificationTarget,
        acceptLanguage,
        proposalUuid,
        responseListener,
        errorListener,
        returnNoContentContinue,
    )

    /** Same as [getWebVerification]. */
    fun requestWebVerification(
        webVerificationTarget: RemoteTicketsStage,
        acceptLanguage: String,
        proposalUuid: String?,
        responseListener: ResponseListener<WebVerificationResponse>,
        errorListener: ErrorListener,
        returnNoContentContinue: Boolean,
    ) = getWebVerification(
        webVerificationTarget,
        acceptLanguage,
        proposalUuid,
        responseListener,
        errorListener,
        returnNoContentContinue,
    )
}
