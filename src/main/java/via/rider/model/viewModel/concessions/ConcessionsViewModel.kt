/*
 * Keeps a rider's concession list for the UI and publishes every fetch or toggle outcome through
 * one MediatorLiveData as loading, success or error resources. Fetch and update calls each attach
 * their repository LiveData as a source, and successful responses pass through
 * applyConcessionsResponse, which merges in a WAV pseudo setting built from the stored wavInfo and
 * caches the result in concessionsInfo. The WAV toggle takes a separate path: it edits the rider
 * profile from the account data, sends a profile update, then refetches the account and stores its
 * wavInfo. wavInfo must be set, via setWavInfo or that refetch, before a concessions response
 * arrives for the WAV entry to appear.
 */
package via.rider.model.viewModel.concessions

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ridewithvia.RMVOnDemand.R
import via.rider.account.data_manager.AccountManager
import via.rider.analytics.AnalyticsTracker
import via.rider.analytics.logs.concessions.ConcessionListImpressionAnalyticsLog
import via.rider.analytics.logs.concessions.ConcessionToggleChangeAnalyticsLog
import via.rider.analytics.logs.concessions.ConcessionToggleChangeResultAnalyticsLog
import via.rider.components.ticket.TicketConcessionsFetcher
import via.rider.components.ticket.TicketConcessionsUpdater
import via.rider.frontend.entity.auth.WhoAmI
import via.rider.frontend.entity.clientinfo.ClientInfo
import via.rider.frontend.entity.rider.WavInfo
import via.rider.frontend.entity.rider.concessions.ConcessionItem
import via.rider.frontend.entity.rider.concessions.ConcessionSetting
import via.rider.frontend.network.NetworkResult
import via.rider.frontend.request.UpdateProfileRequest
import via.rider.frontend.response.BaseConcessionsResponse
import via.rider.frontend.response.GetAccountResponse
import via.rider.frontend.response.UpdateProfileResponse
import via.rider.frontend.response.concessions.GetConcessionsResponse
import via.rider.frontend.response.concessions.SetConcessionResponse
import via.rider.infra.frontend.error.APIError
import via.rider.infra.frontend.listeners.ErrorListener
import via.rider.infra.frontend.listeners.ResponseListener
import via.rider.infra.frontend.repository.core.Resource
import via.rider.infra.frontend.repository.core.Status
import via.rider.util.ErrorUtils
import via.rider.util.concessions.ConcessionUtils

class ConcessionsViewModel(application: Application) : AndroidViewModel(application) {
    companion object
    private val fetchRepository = TicketConcessionsFetcher()
    private val updateRepository = TicketConcessionsUpdater()
    private val accountManager = AccountManager.get()
    /**
     * While null, applyConcessionsResponse leaves the server list unchanged and adds no WAV entry.
     */
    private var wavInfo: WavInfo? = null
    /**
     * Passed as the screen source in every list impression log.
     */
    var source: String? = null
    /**
     * Last applied response; error resources reuse it so observers keep showing the previous list.
     */
    var concessionsInfo: BaseConcessionsResponse? = null
        private set

    /**
     * Each load or update call adds its own repository LiveData as a source of this one.
     */
    val concessionsLiveData = MediatorLiveData<Resource<BaseConcessionsResponse>>()

    /**
     * Forwards the account response to the caller first, then caches its wavInfo and logs a
     * successful toggle result using the WAV state the server now reports.
     */
    private fun createAccountResponseListener(accountResponseListener: ResponseListener<GetAccountResponse>) =
        ResponseListener<GetAccountResponse> { response ->
            accountResponseListener.onResponse(response)

            wavInfo = response.wavInfo

            AnalyticsTracker.fromContext(getApplication()).trackAnalyticsLog(ConcessionToggleChangeResultAnalyticsLog(
                    wavInfo?.wavTitle,
                    ConcessionUtils.getWavStatus(wavInfo?.isWav ?: false),
                    "success",
                    null,
                    null))
        }

    fun loadConcessions(credentials: WhoAmI, cityId: Long?, clientDetails: ClientInfo?, riderId: Long?) {
        // LOADING clears the data to null, while SUCCESS without a body and ERROR without an error
        // object publish nothing.
        val concessionsObserver = Observer<Resource<GetConcessionsResponse>> { response ->
            when (response.status) {
                Status.LOADING -> concessionsLiveData.value = Resource.loading(null)
                Status.SUCCESS -> {
                    response.data?.let {
                        applyConcessionsResponse(response.data)
                        concessionsLiveData.value = Resource.success(concessionsInfo)
                    }
                }
                Status.ERROR -> response.error?.let {
                    concessionsLiveData.value = Resource.error(it, concessionsInfo)
                    AnalyticsTracker.fromContext(getApplication()).trackAnalyticsLog(
                        ConcessionListImpressionAnalyticsLog(this.source,
                            "fail",
                            ConcessionUtils.getConcessionNames(concessionsInfo?.concessionsSettings),
                            ConcessionUtils.getConcessionIds(concessionsInfo?.concessionsSettings))
                    )
                }
                else ->{}
            }
        }

        val data: LiveData<Resource<GetConcessionsResponse>> =
            fetchRepository.fetch(credentials, cityId, clientDetails, riderId)

        concessionsLiveData.addSource(data, concessionsObserver)
    }

    fun updateConcession(credentials: WhoAmI, cityId: Long?, clientDetails: ClientInfo?, riderId: Long?, concessionId: Int,
                         enable: Boolean, inputFields: ArrayList<Map<String, String>>?, dynamicFields: List<ConcessionItem>) {

        // Unlike the fetch observer, LOADING keeps the cached list so the UI does not blank out
        // while a toggle is pending.
        val concessionsObserver = Observer<Resource<SetConcessionResponse>> { response ->
            when (response.status) {
                Status.LOADING -> concessionsLiveData.value = Resource.loading(concessionsInfo)
                Status.SUCCESS -> {
                    response.data?.let {

                        // Setting ids are strings, so each one is converted to Int before it is
                        // compared with concessionId.
                        val concessionIndex = response.data?.concessionsSettings?.indexOfFirst { it.id.toInt() == concessionId }

                        // Logs the toggled setting's name and its new enabled state as the server
                        // returned it.
                        AnalyticsTracker.fromContext(getApplication()).trackAnalyticsLog(ConcessionToggleChangeResultAnalyticsLog(
                            response.data?.concessionsSettings?.get(concessionIndex!!)?.name,
                            ConcessionUtils.getWavStatus(
                            response.data?.concessionsSettings?.get(ConcessionUtils.indexOfConcessionId(response.data?.concessionsSettings, concessionId))?.isEnabled
                        ),
                        "success",
                        ConcessionUtils.getDynamicFieldNames(dynamicFields),
                        ConcessionUtils.getDynamicFieldValues(dynamicFields)))

                        // Runs after the log on purpose: it may prepend the WAV entry to this same
                        // settings list, which would shift the index the log looked up.
                        applyConcessionsResponse(response.data)
                        concessionsLiveData.value = Resource.success(concessionsInfo)
                    }
                }
                // No server state exists on failure, so the name comes from the cached list and
                // the status from the requested enable value.
                Status.ERROR -> response.error?.let {
                    AnalyticsTracker.fromContext(getApplication()).trackAnalyticsLog(ConcessionToggleChangeResultAnalyticsLog(
                        concessionsInfo?.concessionsSettings?.get(ConcessionUtils.indexOfConcessionId(concessionsInfo?.concessionsSettings, concessionId))?.name,
                        ConcessionUtils.getWavStatus(enable),
                        "fail",
                        ConcessionUtils.getDynamicFieldNames(dynamicFields),
                        ConcessionUtils.getDynamicFieldValues(dynamicFields)))

                    // The error resource carries the previous list so the toggle can be shown
                    // reverted.
                    concessionsLiveData.value = Resource.error(it, concessionsInfo)
                }
                else ->{}
            }
        }

        val data: LiveData<Resource<SetConcessionResponse>> =
            updateRepository.update(credentials, cityId, clientDetails, riderId, concessionId, enable, inputFields)

        concessionsLiveData.addSource(data, concessionsObserver)
    }

    fun updateWavProfile(
        credentials: WhoAmI, cityId: Long?, clientDetails: ClientInfo?, isEnabled: Boolean?,
        updateProfileResponseListener: ResponseListener<UpdateProfileResponse>,
        accountResponseListener: ResponseListener<GetAccountResponse>,
        accountErrorListener: ErrorListener,
    ) {
        // The attempt is logged before any request is built, so it is recorded even if the update
        // later fails.
        AnalyticsTracker.fromContext(getApplication()).trackAnalyticsLog(
            ConcessionToggleChangeAnalyticsLog(
                wavInfo?.wavTitle,
                ConcessionUtils.getWavStatus(isEnabled),
                "concessions_list",
                null,
                null
            )
        )

        // If no account is cached, rider stays null, setWavRequired is skipped and the request is
        // built with a null rider.
        val response  = accountManager.data.value
        val riderAccount  = response?.riderAccount
        val rider = riderAccount?.riderProfile

        rider?.setWavRequired(isEnabled)

        val request = UpdateProfileRequest(credentials, cityId, rider, clientDetails,
            ResponseListener { response ->
                updateProfileResponseListener.onResponse(response)

                // The account refetch runs in viewModelScope, so it is cancelled if the view model
                // is cleared first.
                viewModelScope.launch {
                    when (val result = accountManager.getNetwork(true)) {
                        is NetworkResult.Success ->
                            createAccountResponseListener(accountResponseListener).onResponse(result.response)
                        is NetworkResult.Failure ->
                            if (ErrorUtils.isApiError(result.exception)) {
                                // Only API errors reach the caller; any other failure of the
                                // refetch produces no callback.
                                accountErrorListener.onErrorResponse(result.exception as APIError)
                            }
                    }
                }
            },

            ErrorListener { e ->
                AnalyticsTracker.fromContext(getApplication()).trackAnalyticsLog(
                    ConcessionToggleChangeResultAnalyticsLog(
                        wavInfo?.wavTitle,
                        ConcessionUtils.getWavStatus(wavInfo?.isWav ?: false),
                        "fail",
                        null,
                        null
                    )
                )
                // The failure log uses the wavInfo from before the attempt, since nothing new
                // arrived.
                accountErrorListener.onErrorResponse(e)
            })

        request.send()
    }

    /**
     * Merges the stored wavInfo into a concessions response, logs a list impression and caches the
     * result.
     */
    private fun applyConcessionsResponse(concessionsInfo: BaseConcessionsResponse?) {
        var concessionsStatus = concessionsInfo?.concessionsSettings

        wavInfo?.let {
            if (concessionsStatus != null) {
                // The WAV toggle is listed as a pseudo concession with id "-1"
                if (concessionsStatus.firstOrNull()?.id != "-1") {
                    val list = ArrayList<ConcessionSetting>()

                    // Built from wavInfo's title and isWav, with empty strings and an empty item
                    // list for the remaining fields.
                    val wavSetting = ConcessionSetting("-1", it.wavTitle, "", it.isWav, true,
                        "", "", null, emptyList())

                    wavSetting.enabledIcon = R.drawable.ic_wav_toggle_enabled_account
                    wavSetting.disabledIcon = R.drawable.ic_wav_toggle_disabled_account

                    list.add(wavSetting)

                    list.addAll(concessionsStatus)

                    // Writes the merged list back into the response object, which is cached below
                    // and published by the observers.
                    concessionsInfo?.concessionsSettings = list
                } else {
                    concessionsStatus[0].isEnabled = it.isWav
                    concessionsInfo?.concessionsSettings = concessionsStatus
                }
            }
        }

        // Sent on every successful apply, so a toggle update also logs a fresh list impression.
        AnalyticsTracker.fromContext(getApplication()).trackAnalyticsLog(
            ConcessionListImpressionAnalyticsLog(
                source,
                "success",
                ConcessionUtils.getConcessionNames(concessionsInfo?.concessionsSettings),
                ConcessionUtils.getConcessionIds(concessionsInfo?.concessionsSettings))
                )

        // Assigned last, so observers reading concessionsInfo after this call see the merged list.
        this.concessionsInfo = concessionsInfo
    }

    /**
     * Affects only the next applyConcessionsResponse; concessionsLiveData is not re-emitted here.
     */
    fun setWavInfo(wavInfo: WavInfo?) {
        this.wavInfo = wavInfo
    }
}
