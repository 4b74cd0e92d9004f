/*
 * Implements AccountManager by holding one in-memory account in a StateFlow, seeded from the
 * encrypted cache when the object is built. Every change goes through saveAccount, which writes to
 * both the cache and the flow. Local edits change the current response object in place and then
 * save it, while network fetches go through AccountFetcher and are saved only when asked. The
 * callback fetch launches on a main-thread scope, makes the request on the IO dispatcher, and
 * delivers its callbacks back on the main thread.
 */
package via.rider.account.data_manager

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import via.rider.features.city.CityManager
import via.rider.frontend.entity.clientinfo.ClientInfo
import via.rider.frontend.entity.person.Personas
import via.rider.frontend.entity.rider.RiderAccount
import via.rider.frontend.entity.rider.RiderProfile
import via.rider.frontend.network.NetworkResult
import via.rider.frontend.response.GetAccountResponse
import via.rider.infra.frontend.RetryPolicy
import via.rider.infra.model.RequestFailureInvestigation
import via.rider.repository.CredentialsRepository
import via.rider.util.ClientInfoProvider

class AccountRepository(
    private val context: Context,
    private val credentialsRepository: CredentialsRepository,
    private val cityManager: CityManager,
    private val clientUtil: ClientInfoProvider
) : AccountManager {
    /**
     * The callbacks of getNetworkAsync run in this scope, on the main thread.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main)
    private val accountCache = AccountCache(context)
    private val apiClient = AccountFetcher()

    // StateFlow: only emits when value changes
    private val accountState = MutableStateFlow<GetAccountResponse?>(accountCache.getAccount())
    override val data: StateFlow<GetAccountResponse?> = accountState

    // LiveData: converts StateFlow to LiveData

    override val liveData: LiveData<GetAccountResponse?> = accountState.asLiveData()

    override fun updateRiderProfile(riderProfile: RiderProfile) {
        // Does nothing when no account is loaded. The profile is set on the held object itself, so
        // saveAccount then assigns the same instance. StateFlow treats that as unchanged, so
        // collectors get no new emission, although the cache is still rewritten.
        accountState.value?.run {
            riderAccount?.riderProfile = riderProfile
            saveAccount(this)
        }
    }

    override fun clearAccount() {
        // The flow is set to null after the cache is dropped, so observers receive null.
        accountCache.drop()
        accountState.value = null
    }

    override suspend fun getNetwork(
        shouldSave: Boolean,
        cityId: Long?,
        clientDetails: ClientInfo?,
        retryPolicy: RetryPolicy?,
        failureInvestigation: RequestFailureInvestigation?
    ): NetworkResult<GetAccountResponse> {
        val creds = credentialsRepository.credentials.get()
        // An explicit cityId wins, otherwise the current city's id is used; when there is neither,
        // -1 is sent.
        val cityIdToUse = cityId ?: cityManager.getCityInfo()?.cityId
        val clientDetailsToUse = clientUtil.createClientInfo()

        val result = apiClient.getAccount(
            creds, cityIdToUse ?: -1,
            clientDetailsToUse, retryPolicy, failureInvestigation
        )
        // On success with shouldSave set, the response replaces the stored account and is emitted.
        // A failure leaves the stored account unchanged.
        result.onSuccess { response ->
            if (shouldSave) {
                saveAccount(response.data)
            }
        }
        return result
    }

    override fun updatePersonas(personas: Personas) {
        // Follows the same in-place pattern as updateRiderProfile, and nothing is saved when no
        // account is loaded.
        accountState.value?.apply { this.personas = personas }?.let { saveAccount(it) }
    }

    override fun getNetworkAsync(
        shouldSave: Boolean,
        cityId: Long?,
        clientDetails: ClientInfo?,
        retryPolicy: RetryPolicy?,
        failureInvestigation: RequestFailureInvestigation?,
        onSuccess: (NetworkResult.Success<GetAccountResponse>) -> Unit,
        onFailed: (NetworkResult.Failure<GetAccountResponse>) -> Unit
    ) {
        coroutineScope.launch {
            try {
                // The inner catch turns an exception thrown by the request into a Failure, so it
                // reaches onFailed like any other failure.
                withContext(Dispatchers.IO) {
                    try {
                        getNetwork(
                            shouldSave,
                            cityId,
                            clientDetails,
                            retryPolicy,
                            failureInvestigation
                        )
                    } catch (e: Exception) {
                        NetworkResult.Failure<GetAccountResponse>(e)
                    }
                }.onSuccess { onSuccess(it) }
                    .onFailure { onFailed(it) }
            } catch (e: Exception) {
                // Catches anything thrown outside the inner block, including from the callbacks
                // themselves, so an exception thrown by onSuccess also leads to a call to
                // onFailed.
                onFailed(NetworkResult.Failure(e))
            }
        }
    }

    override fun updateRiderAccount(riderAccount: RiderAccount) {
        // Replaces the whole riderAccount on the held object, then saves it. Like the other
        // in-place edits, this does not emit a new value.
        accountState.value?.apply { this.riderAccount = riderAccount }?.let { saveAccount(it) }
    }

    override fun isCacheValid(): Boolean = accountCache.isValid()

    /**
     * The single write path, used by every update and by saving fetches. The cache is written
     * first, and then the flow is set.
     */
    fun saveAccount(data: GetAccountResponse) {
        accountCache.saveAccount(data)
        accountState.value = data  // Triggers StateFlow emission (only if value changed)
    }
}
