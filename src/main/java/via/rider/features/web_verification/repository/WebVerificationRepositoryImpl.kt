/*
 * A lazily created singleton that builds and sends one request per call, reading client info and
 * the current city at call time. It forwards the answer through a filter that drops empty
 * responses unless the caller asks for them.
 */
package via.rider.features.web_verification.repository

import android.content.Context
import via.rider.activities.tickets.RemoteTicketsStage
import via.rider.features.city.CityManagerProvider
import via.rider.frontend.request.WebVerificationRequest
import via.rider.frontend.response.WebVerificationResponse
import via.rider.infra.frontend.listeners.ErrorListener
import via.rider.infra.frontend.listeners.ResponseListener
import via.rider.util.ClientInfoProvider

/**
 * Sends the web details request: the tickets step goes as the ticket list, the proposal as the
 * product, for the rider's current city.
 */
class WebVerificationRepositoryImpl private constructor(context: Context) : WebVerificationRepository {

    /**
     * Uses the application context, so holding it in the singleton does not keep an activity
     * alive.
     */
    private val clientInfoProvider = ClientInfoProvider(context.applicationContext)

    override fun getWebVerification(
        webVerificationTarget: RemoteTicketsStage,
        acceptLanguage: String,
        proposalUuid: String?,
        responseListener: ResponseListener<WebVerificationResponse>,
        errorListener: ErrorListener,
        returnNoContentContinue: Boolean,
    ) {
        // Errors go straight to the error listener. For example, a null response with
        // returnNoContentContinue false never reaches responseListener.
        WebVerificationRequest(
            clientInfoProvider.createClientInfo(),
            CityManagerProvider.get().getCityId(),
            webVerificationTarget.stage,
            acceptLanguage,
            proposalUuid,
            errorListener,
            { response: WebVerificationResponse? ->
                if (response != null || returnNoContentContinue) {
                    responseListener.onResponse(response)
                }
            },
        ).send()
    }

    companion object {
        @Volatile
        private var instance: WebVerificationRepositoryImpl? = null

        @JvmStatic
        fun getInstance(context: Context): WebVerificationRepositoryImpl =
            instance ?: synchronized(this) {
                // Checked again under the lock, so concurrent first calls create one instance; the
                // context passed by later calls is ignored.
                instance ?: WebVerificationRepositoryImpl(context).also { instance = it }
            }
    }
}
