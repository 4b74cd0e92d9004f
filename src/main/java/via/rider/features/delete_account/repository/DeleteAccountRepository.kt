/*
 * Deletes an account in two separate steps. requestDeleteAccount sends the deletion request with
 * the stored credentials, the current city and the client info, and answers through the two
 * callbacks. deleteAccount then clears the account held on the device. Nothing here chains the
 * two, so the caller decides when the second runs. Code outside injection gets the instance
 * through the companion, which goes to the Hilt entry point.
 */
package via.rider.features.delete_account.repository

import androidx.annotation.NonNull
import retrofit2.Call
import via.rider.account.data_manager.AccountManager
import via.rider.features.city.CityManager
import via.rider.frontend.entity.auth.WhoAmI
import via.rider.frontend.entity.clientinfo.ClientInfo
import via.rider.frontend.request.RiderBaseRequest
import via.rider.frontend.request.body.account.BasicAccountBody
import via.rider.frontend.response.account.DeleteAccountResponse
import via.rider.infra.frontend.error.APIError
import via.rider.infra.frontend.listeners.ErrorListener
import via.rider.infra.frontend.listeners.ResponseListener
import via.rider.repository.CredentialsRepository
import via.rider.util.ClientInfoProvider

/**
 * Deletes the rider's account on the server, and the account data kept on the device.
 */
class DeleteAccountRepository(
    private val credentialsRepository: CredentialsRepository,
    private val cityManager: CityManager,
    private val clientUtil: ClientInfoProvider,
    private val accountManager: AccountManager,
) {

    /**
     * Asks the server to delete the account; the response carries the announcement to show.
     */
    fun requestDeleteAccount(
        onResponse: (DeleteAccountResponse?) -> Unit,
        onError: (APIError) -> Unit,
    ) {
        // Missing credentials go as a null identity instead of stopping the request; the lambdas
        // adapt the Kotlin callbacks to the listener interfaces.
        DeleteRiderAccountRequest(
            credentialsRepository.credentials.orElse(null),
            cityManager.getCityId(),
            clientUtil.createClientInfo(),
            { response -> onResponse(response) },
            { error -> onError(error) },
        ).send()
    }

    /**
     * Drops the account data kept on the device.
     */
    fun deleteAccount() {
        accountManager.clearAccount()
    }

    /**
     * Wraps the three request values in a basic account body; getCall only picks the deletion
     * endpoint for that body.
     */
    private class DeleteRiderAccountRequest(
        whoAmI: WhoAmI?,
        cityId: Long,
        clientInfo: ClientInfo,
        responseListener: ResponseListener<DeleteAccountResponse>,
        errorListener: ErrorListener,
    ) : RiderBaseRequest<DeleteAccountResponse, BasicAccountBody>(
        BasicAccountBody(whoAmI, cityId, clientInfo),
        responseListener,
        errorListener,
    ) {
        @NonNull
        override fun getCall(): Call<DeleteAccountResponse> = viaApi.deleteAccount(requestBody)
    }

    companion object {
        /**
         * JvmStatic lets Java callers write DeleteAccountRepository.getInstance() directly.
         */
        @JvmStatic
        fun getInstance(): DeleteAccountRepository = DeleteAccountRepositoryEntryPoint.get()
    }
}
