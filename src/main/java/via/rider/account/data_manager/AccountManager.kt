/*
 * Defines the contract for reading and changing the rider's account. It exposes a shared current
 * value as both a StateFlow and LiveData, lets local edits persist into that value, and offers
 * network fetches as a suspend call or in a callback form. Several members are default methods
 * that only forward to another member, so implementations supply just the core ones. The companion
 * returns the instance held by the Hilt singleton graph, for code that cannot be injected.
 */
package via.rider.account.data_manager

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.flow.StateFlow
import via.rider.frontend.entity.clientinfo.ClientInfo
import via.rider.frontend.entity.person.Personas
import via.rider.frontend.entity.rider.RiderAccount
import via.rider.frontend.entity.rider.RiderProfile
import via.rider.frontend.network.NetworkResult
import via.rider.frontend.response.GetAccountResponse
import via.rider.infra.frontend.RetryPolicy
import via.rider.infra.model.RequestFailureInvestigation

interface AccountManager {
    val data: StateFlow<GetAccountResponse?>
    val liveData: LiveData<GetAccountResponse?>

    /**
     * The current account ([data]'s value) as LiveData; read at once, so it holds the value even
     * where nothing observes [liveData] (which holds none until observed).
     */
    fun getAccountLiveData(): LiveData<GetAccountResponse?> = MutableLiveData(data.value)

    fun updateRiderProfile(riderProfile: RiderProfile)
    fun clearAccount()

    /**
     * The default argument values are declared here; an overriding implementation inherits them
     * and cannot redeclare its own.
     */
    suspend fun getNetwork(
        shouldSave: Boolean = true,
        cityId: Long? = null,
        clientDetails: ClientInfo? = null,
        retryPolicy: RetryPolicy? = null,
        failureInvestigation: RequestFailureInvestigation? = null
    ): NetworkResult<GetAccountResponse>

    /**
     * Returns at once and reports the result through onSuccess or onFailed instead of returning
     * it.
     */
    fun getNetworkAsync(
        shouldSave: Boolean = true,
        cityId: Long? = null,
        clientDetails: ClientInfo? = null,
        retryPolicy: RetryPolicy? = null,
        failureInvestigation: RequestFailureInvestigation? = null,
        onSuccess: (NetworkResult.Success<GetAccountResponse>) -> Unit,
        onFailed: (NetworkResult.Failure<GetAccountResponse>) -> Unit
    )

    /**
     * The same as [getNetworkAsync].
     */
    fun fetchAccount(
        shouldSave: Boolean,
        cityId: Long?,
        clientDetails: ClientInfo?,
        retryPolicy: RetryPolicy?,
        failureInvestigation: RequestFailureInvestigation?,
        onSuccess: (NetworkResult.Success<GetAccountResponse>) -> Unit,
        onFailed: (NetworkResult.Failure<GetAccountResponse>) -> Unit
    ) = getNetworkAsync(shouldSave, cityId, clientDetails, retryPolicy, failureInvestigation, onSuccess, onFailed)

    /**
     * True while the stored copy is recent enough; callers can use this to skip a fetch.
     */
    fun isCacheValid(): Boolean

    fun updatePersonas(personas: Personas)
    fun updateRiderAccount(riderAccount: RiderAccount)

    /**
     * Saves an edited profile into the stored account (the same as [updateRiderProfile]).
     */
    fun updateRiderAccount(riderProfile: RiderProfile) = updateRiderProfile(riderProfile)

    companion object {
        @JvmStatic
        fun get(): AccountManager {
            // Looks up the AccountManager bound as a singleton in AccountModule, so repeated calls
            // give the same instance that injection gives.
            return AccountManagerProvider.createAccountManager()
        }

        /**
         * The same as [get].
         */
        @JvmStatic
        fun getInstance(): AccountManager = get()
    }
}
