/*
 * Builds the reDeleteAccount call. The constructor packs the caller identity, city, email and
 * client details into an AccountEmailBody and hands it to RiderBaseRequest along with the optional
 * listeners. getCall then sends requestBody through viaApi.
 */
package via.rider.frontend.request.account

import retrofit2.Call
import via.rider.frontend.entity.auth.WhoAmI
import via.rider.frontend.entity.clientinfo.ClientInfo
import via.rider.frontend.request.RiderBaseRequest
import via.rider.frontend.request.body.account.AccountEmailBody
import via.rider.infra.frontend.listeners.ErrorListener
import via.rider.infra.frontend.listeners.ResponseListener

class DeleteAccountRequest(
    whoAmI: WhoAmI?,
    cityId: Long?,
    email: String?,
    clientDetails: ClientInfo?,
    responseListener: ResponseListener<Any>? = null,
    errorListener: ErrorListener? = null
) : RiderBaseRequest<Any, AccountEmailBody>(
    AccountEmailBody(
        whoAmI,
        cityId,
        email,
        clientDetails
    ),
    responseListener,
    errorListener
) {
    /**
     * The return type is Call<Any>, which matches the Any type argument given to RiderBaseRequest
     * and to the response listener, so the reply is not parsed into a specific type here.
     */
    override fun getCall(): Call<Any> = viaApi.reDeleteAccount(requestBody)
}
