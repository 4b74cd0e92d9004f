/*
 * Drives the next-rides screen by exposing LiveData holders that the UI observes and by sending
 * backend requests whose callbacks write back into those holders. A rides fetch posts the
 * response, clears the loading flag and rebuilds the display-status list that the status-text and
 * icon helpers read. Cancellation runs in steps: prepareCancellation may first load configuration
 * for the series' sub-service and then posts a prompt state, cancelRide optionally fetches fee
 * details and posts a single-ride or series dialog state, and cancelRecurringSeriesRide sends the
 * cancellation and reloads the rides on success. One loading flag is shared by all these requests,
 * and prepareCancellation ignores taps while it is true. Analytics logs are tracked at each
 * cancellation step and, at most once per instance, for the list impression.
 */
package via.rider.activities.nextrides

import android.net.ConnectivityManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import java.util.Date
import java.util.concurrent.TimeUnit
import ridewithvia.RMVOnDemand.R
import via.rider.ViaRiderApplication
import via.rider.analytics.AnalyticsTracker
import via.rider.analytics.logs.cancellation.CancelRideAnalyticsLog
import via.rider.analytics.logs.cancellation.CancelRideConfirmationImpressionAnalyticsLog
import via.rider.analytics.logs.cancellation.CancelRideLog
import via.rider.analytics.logs.cancellation.FutureRideCancellationSource
import via.rider.analytics.logs.preschedule.NextRidesImpressionAnalyticsLog
import via.rider.analytics.logs.trip.CancelPrescheduledRideAnalyticsLog
import via.rider.analytics.logs.trip.CancelPrescheduledRideConfirmationAnalyticsLog
import via.rider.analytics.logs.trip.CancelPrescheduledRideImpressionAnalyticsLog
import via.rider.features.cancellation.CancellationReason
import via.rider.features.common.repository.CityRepository
import via.rider.features.common.repository.RiderConfigurationRepository
import via.rider.features.liveactivity.manager.RideStateReader
import via.rider.frontend.entity.ride.RideSupplier
import via.rider.frontend.entity.ride.recurring.DisplayStatusInfo
import via.rider.frontend.entity.ride.recurring.NextRidesVisibleTab
import via.rider.frontend.entity.ride.recurring.PrescheduledRecurringSeries
import via.rider.frontend.entity.ride.recurring.PrescheduledRecurringSeriesRide
import via.rider.frontend.entity.ride.recurring.PrescheduledRecurringSeriesRideDetails
import via.rider.frontend.request.CancelPrescheduledRecurringSeriesRideRequest
import via.rider.frontend.request.GetCancellationDetailsRequest
import via.rider.frontend.request.PrescheduledRecurringSeriesRidesRequest
import via.rider.frontend.response.CancelPrescheduledRecurringSeriesRideResponse
import via.rider.frontend.response.GetRiderConfigurationResponse
import via.rider.frontend.response.PrescheduledRecurringSeriesRidesResponse
import via.rider.infra.frontend.error.APIError
import via.rider.infra.frontend.listeners.ErrorListener
import via.rider.infra.frontend.listeners.ResponseListener
import via.rider.infra.logging.ViaLogger
import via.rider.infra.utils.Optional
import via.rider.repository.CredentialsRepository
import via.rider.repository.LocalFeatureToggleRepository
import via.rider.repository.LocalRiderConfigurationRepository
import via.rider.repository.RideRepository
import via.rider.util.ClientInfoProvider
import via.rider.util.DateFormatUtils

/**
 * ViewModel for the next rides screen: loads the rider's prescheduled recurring series rides,
 * resolves their display statuses and status icons, and handles ride cancellation
 * together with its analytics logs.
 */
class NextRidesViewModel constructor(
    private val analyticsTracker: AnalyticsTracker,
    private val connectivityManager: ConnectivityManager,
    private val credentialsRepository: CredentialsRepository,
    private val cityRepository: CityRepository,
    private val localRiderConfigurationRepository: LocalRiderConfigurationRepository,
    private val riderConfigurationRepository: RiderConfigurationRepository,
    private val currentRideStateRepository: RideStateReader,
    featureToggleRepository: LocalFeatureToggleRepository,
    rideRepository: RideRepository,
    private val clientUtil: ClientInfoProvider
) : ViewModel() {

    /**
     * These values are read once at construction, so later changes in the repositories are not
     * seen by this instance.
     */
    private val allowPreschedulingRides: Boolean = featureToggleRepository.allowPreschedulingRides()
    private val rideId: Optional<Long> = rideRepository.getRideId()
    /**
     * Null when no app configuration map is stored locally.
     */
    private val nextRidesVisibleTabs: List<NextRidesVisibleTab>? =
        localRiderConfigurationRepository.appConfigurationMap?.nextRidesVisibleTabs
    /**
     * Falls back to false when the configuration map or the flag is missing; cancelRide uses it to
     * decide whether fee details are fetched before a dialog state is posted.
     */
    private val futureRidesCancellationFeeEnabled: Boolean =
        localRiderConfigurationRepository.appConfigurationMap?.isFutureRidesCancellationFeeEnabled ?: false

    /**
     * Cleared after the first impression log, so the list impression is tracked at most once per
     * ViewModel instance.
     */
    private var shouldTrackImpression = true
    /**
     * Passed into the impression log, so setSource has to be called before logNextRidesImpression
     * for the value to be included.
     */
    private var source: String? = null

    /**
     * Shared by the rides fetch, the configuration fetch in prepareCancellation, the fee lookup
     * and the cancel request; prepareCancellation reads it to drop taps while any of them runs.
     */
    private val loading: MutableLiveData<Boolean> = MutableLiveData()
    private val displayStatus: MutableLiveData<DisplayStatusList> = MutableLiveData()
    private val cancelResult: MutableLiveData<CancelResult> = MutableLiveData()
    /**
     * Carries the sub-service and is posted before a reason is chosen; the two states below carry
     * the reason and fee and are posted afterwards.
     */
    private val cancelPromptState: MutableLiveData<CancellationDialogState> = MutableLiveData()
    private val seriesCancelState: MutableLiveData<CancellationDialogState> = MutableLiveData()
    private val singleRideCancelState: MutableLiveData<CancellationDialogState> = MutableLiveData()
    private val cancelError: MutableLiveData<APIError> = MutableLiveData()
    /**
     * Holds the last rides response and becomes null after a failed fetch.
     */
    private val recurringSeriesRides: MutableLiveData<PrescheduledRecurringSeriesRidesResponse> = MutableLiveData()

    /**
     * Uses postValue so the request callback can run on any thread; LiveData delivers the values
     * to observers on the main thread.
     */
    private fun handleRidesResponse(response: PrescheduledRecurringSeriesRidesResponse) {
        logger.warning("END")
        recurringSeriesRides.postValue(response)
        loading.postValue(false)
        // The status list is rebuilt from each response, but an empty or all-invalid list leaves
        // the previous statuses in place.
        updateDisplayStatuses(response.displayStatusInfoList)
    }

    private fun handleRidesError(error: APIError) {
        loading.value = false
        // Posting null replaces any earlier response, so observers see no rides after a failed
        // fetch.
        recurringSeriesRides.postValue(null)
    }

    private fun fetchRiderConfiguration() {
        // Refreshes the rider configuration and stores it when it arrives; errors are ignored, and
        // Long.MIN_VALUE is sent as the city id when no city is known.
        riderConfigurationRepository.requestConfiguration(
            ResponseListener { response -> saveRiderConfiguration(response) },
            ErrorListener { e -> ignoreError(e) },
            false,
            cityRepository.getCity()?.cityId ?: Long.MIN_VALUE
        )
    }

    private fun saveRiderConfiguration(response: GetRiderConfigurationResponse?) {
        if (response != null) {
            localRiderConfigurationRepository.save(response)
        }
    }

    private fun ignoreError(e: APIError) {
        // No action is needed on error.
    }

    private fun handleCancelSuccess(
        rideId: Long,
        seriesId: Long,
        cancelAll: Boolean,
        response: CancelPrescheduledRecurringSeriesRideResponse
    ) {
        logger.debug("CancelPrescheduledRecurringSeriesRideRequest response: $response")
        // The result reports the server's cancelled flag rather than assuming success, and keeps
        // the ids and cancelAll so observers know which ride or series it was for.
        cancelResult.postValue(CancelResult(response.getCancelled(), rideId, seriesId, cancelAll, null))
        loading.postValue(false)
        // Fetches the list again so the cancelled ride or series drops out of the shown rides.
        reloadRides()
    }

    private fun handleCancelError(
        rideId: Long,
        seriesId: Long,
        cancelAll: Boolean,
        error: APIError
    ) {
        loading.postValue(false)
        // A failed request always yields cancelled = false with the error attached.
        cancelResult.postValue(CancelResult(false, rideId, seriesId, cancelAll, error))
        logger.debug("CancelPrescheduledRecurringSeriesRideRequest error: $error")
    }

    private fun requestCancellationDetails(
        seriesId: Long,
        ridesNumber: Int,
        isSingleRide: Boolean,
        rideId: Long,
        proposalUUID: String?,
        cancellationReason: CancellationReason?
    ) {
        // Looks up the fee for the ride and then hands it on to postCancellation, which picks the
        // dialog; loading stays true until the lookup returns.
        val whoAmI = credentialsRepository.getCredentials().get()
        loading.value = true
        val request = GetCancellationDetailsRequest(
            whoAmI,
            cityRepository.getCity()?.cityId ?: Long.MIN_VALUE,
            rideId,
            clientUtil.createClientInfo(),
            RideSupplier.VIA,
            {
                // Both values stay null when the response or its cancellation part is missing, and
                // postCancellation then passes nulls into the dialog state.
                val cancellationFee: String? = it?.cancellation?.cancellationFee
                val cancellationFeeExplanation: String? = it?.cancellation?.feeExplanation
                postCancellation(
                    seriesId,
                    ridesNumber,
                    isSingleRide,
                    rideId,
                    proposalUUID,
                    cancellationReason,
                    cancellationFee,
                    cancellationFeeExplanation
                )
                // Loading is cleared only after the dialog state has been set.
                loading.postValue(false)
            }, {
                // On failure no dialog state is posted; the error goes to cancelError for the UI
                // to show.
                loading.postValue(false)
                logger.debug("cancelRideWithFee error: $it")
                cancelError.postValue(it)
            }
        )
        request.send()
    }

    companion object {

        private val logger = ViaLogger.getLogger(NextRidesViewModel::class.java)
    }

    fun getRecurringSeriesRides(): MutableLiveData<PrescheduledRecurringSeriesRidesResponse> = recurringSeriesRides

    fun getLoading(): MutableLiveData<Boolean> = loading

    fun getCancelError(): MutableLiveData<APIError> = cancelError

    fun getDisplayStatus(): MutableLiveData<DisplayStatusList> = displayStatus

    fun isAllowPreschedulingRides(): Boolean = allowPreschedulingRides

    /**
     * The ride id is taken from the ride repository once, at construction.
     */
    fun getActiveRideId(): Optional<Long> = rideId

    /**
     * Returns the pending icon for a waiting-list display status and the approved icon otherwise.
     */
    fun getRideStatusIcon(displayStatusString: String?): Int =
        if (!displayStatusString.isNullOrEmpty()
            && !displayStatusString.equals(RideStatusEnum.APPROVED.toString(), ignoreCase = true)
            && displayStatusString.equals(RideStatusEnum.WAITING_LIST.toString(), ignoreCase = true)
        ) R.drawable.ic_ride_pending else R.drawable.ic_ride_approved

    /**
     * Returns the display text for the ride's display status, or the raw status when no text is known.
     */
    fun getResolvedDisplayStatus(occurrence: PrescheduledRecurringSeriesRideDetails?): String? =
        resolveDisplayStatus(occurrence?.displayStatus)

    // The last matching item wins; a match without text resets the result.
    private fun resolveDisplayStatus(rideStatusStr: String?): String {
        // Example: with items (APPROVED, "Confirmed"), input "approved" gives "Confirmed"; input
        // "PENDING" matches nothing and is returned as is; null input gives an empty string.
        val statusList = displayStatus.value
        var text = ""
        if (statusList != null && !rideStatusStr.isNullOrEmpty()) {
            for (item in statusList.items) {
                if (rideStatusStr.equals(item.type, ignoreCase = true)) {
                    text = item.text ?: ""
                }
            }
        }
        // An empty text, whether from no match or a matched item without text, falls back to the
        // raw status string.
        return text.ifEmpty { rideStatusStr ?: "" }
    }

    /**
     * Returns the status icon resource IDs for the rides whose first opening time slot
     * matches [date], mapping their display status via [getRideStatusIcon].
     *
     * Returns an empty list if [rides] is null or no rides match [date].
     */
    fun getIconsForDate(date: Date?, rides: List<PrescheduledRecurringSeriesRide>?): List<Int> {
        // One icon is added per matching ride, in the order of rides, so the list size is the
        // number of rides whose first slot falls on that day.
        val icons = mutableListOf<Int>()
        rides?.forEach { ride ->
            ride.prescheduledRecurringSeriesRideDetails?.let { occurrence ->
                val timestampSeconds = occurrence.firstOpeningTimeSlotsTs
                if (timestampSeconds != null) {
                    // The timestamp is in seconds; for example 86_400 s becomes 86_400_000 ms
                    // before the day comparison.
                    val slotTime = Date(TimeUnit.SECONDS.toMillis(timestampSeconds.toLong()))
                    if (DateFormatUtils.isSameDay(date, slotTime)) {
                        icons.add(getRideStatusIcon(occurrence.displayStatus))
                    }
                }
            }
        }
        return icons
    }

    fun getNextRidesVisibleTabs(): List<NextRidesVisibleTab>? = nextRidesVisibleTabs

    fun getCancelPromptState(): MutableLiveData<CancellationDialogState> = cancelPromptState

    fun getSeriesCancelState(): MutableLiveData<CancellationDialogState> = seriesCancelState

    fun getSingleRideCancelState(): MutableLiveData<CancellationDialogState> = singleRideCancelState

    fun getCancelResult(): MutableLiveData<CancelResult> = cancelResult

    private var displayStatusInfoList: List<DisplayStatusInfo>? = null
    private var displayStatusInfoByType: Map<String, DisplayStatusInfo>? = null

    /**
     * Stores the [DisplayStatusInfo] list together with a lookup of its entries by type.
     */
    fun setDisplayStatusInfoList(list: List<DisplayStatusInfo>?) {
        displayStatusInfoList = list
        // associateBy keeps the last entry when two entries share a type.
        displayStatusInfoByType = list?.associateBy { it.type }
    }

    /**
     * Posts the valid entries of [statusList] as the current [DisplayStatusList];
     * nothing is posted when no entry is valid.
     */
    private fun updateDisplayStatuses(statusList: List<DisplayStatusInfo>?) {
        // takeIf turns invalid items into null, and mapNotNull drops them; for example three
        // entries with one invalid give a list of two.
        val displayStatusItems = statusList.orEmpty().mapNotNull { item ->
            DisplayStatusItem(item.type, item.text).takeIf {
                it.isValid
            }
        }
        val displayStatusList = DisplayStatusList(displayStatusItems)
        // When nothing is valid the earlier list stays posted, so resolveDisplayStatus keeps using
        // it.
        if (displayStatusItems.isNotEmpty()) {
            displayStatus.postValue(displayStatusList)
        }
    }

    fun cancelRecurringSeriesRide(
        seriesId: Long,
        rideId: Long,
        cancelAll: Boolean,
        cancellationReason: CancellationReason?
    ) {
        // This event is posted before the credentials and network check, so it is sent even when
        // no cancel request follows.
        ViaRiderApplication.getInstance().getEventBus().post(
            CancelRideLog(FutureRideCancellationSource.NEXT_RIDES, rideId)
        )
        val credentials = credentialsRepository.getCredentials()

        // Without credentials or an active default network nothing is sent and no result is
        // posted, so observers get no callback.
        if (credentials.isPresent && connectivityManager.isDefaultNetworkActive) {
            loading.value = true
            val request = CancelPrescheduledRecurringSeriesRideRequest(
                credentials.get(),
                cityRepository.getCity()?.cityId ?: Long.MIN_VALUE,
                rideId,
                cancelAll,
                clientUtil.createClientInfo(),
                cancellationReason?.key,
                {
                    handleCancelSuccess(rideId, seriesId, cancelAll, it)
                },
                {
                    handleCancelError(rideId, seriesId, cancelAll, it)
                }
            )
            request.send()
        }
    }

    /**
     * Tracks the tap; the second log needs a ride id and is skipped when it is null.
     */
    private fun logCancelTapped(proposalUUID: String?, rideId: Long?) {
        // Analytics Log
        CancelPrescheduledRideAnalyticsLog(
            cancelSource = "next_rides",
            source = null,
            proposalId = null,
            proposalUUID = proposalUUID,
            rideId = rideId
        ).track()

        rideId?.let {
            CancelRideAnalyticsLog(
                FutureRideCancellationSource.NEXT_RIDES,
                it.toString(),
                currentRideStateRepository.rideStatus,
                CancelRideAnalyticsLog.RideWindowStart.Future,
                false,
                false
            ).track()
        }
    }

    private fun postCancellation(
        seriesId: Long,
        ridesNumber: Int,
        isSingleRide: Boolean,
        rideId: Long,
        proposalUUID: String?,
        cancellationReason: CancellationReason?,
        cancellationFee: String?,
        cancelFeeExplanation: String?
    ) {
        // A ride marked single, or a series with exactly one ride, gets the single-ride dialog;
        // for example a five-ride series that is not single goes to the series branch.
        if (isSingleRide || ridesNumber == 1) {
            logCancelImpression(proposalUUID, rideId, null, "single_ride", cancellationFee, cancelFeeExplanation)
            // Assigns with value rather than postValue, so this needs the main thread; it is
            // reached from cancelRide and from the fee lookup callback.
            singleRideCancelState.value = CancellationDialogState(
                seriesId,
                ridesNumber,
                isSingleRide,
                rideId,
                proposalUUID,
                "",
                cancellationReason,
                cancellationFee,
                cancelFeeExplanation
            )
        } else {
            logCancelImpression(proposalUUID, rideId, seriesId, "series", cancellationFee, cancelFeeExplanation)
            seriesCancelState.value = CancellationDialogState(
                seriesId,
                ridesNumber,
                isSingleRide,
                rideId,
                proposalUUID,
                "",
                cancellationReason,
                cancellationFee,
                cancelFeeExplanation
            )
        }
    }

    fun prepareCancellation(
        series: PrescheduledRecurringSeries,
        ride: PrescheduledRecurringSeriesRide,
        proposalUUID: String?
    ) {
        // Ignores the tap while any request that sets the loading flag is still running.
        if (loading.value == true) return

        logCancelTapped(proposalUUID, ride.id)

        // Series without a sub-service are looked up under the "default" key.
        val subService = series.subService ?: "default"

        val flexityMap = localRiderConfigurationRepository.flexityConfigurationsPerSubService
        // Configuration is fetched only when a map exists and lacks this sub-service; a null map
        // or a known key posts the prompt at once.
        if (flexityMap != null && !flexityMap.containsKey(subService)) {
            loading.value = true
            riderConfigurationRepository.requestConfiguration(
                ResponseListener { response ->
                    onSeriesConfigLoaded(series, ride, proposalUUID, subService, response)
                },
                ErrorListener {
                    onSeriesConfigError(it)
                },
                false,
                cityRepository.getCity()?.cityId ?: Long.MIN_VALUE,
                listOf(subService)
            )
        } else {
            cancelPromptState.value = CancellationDialogState(
                series.id,
                series.ridesNumber,
                series.prescheduledRecurringSeriesDetails.isSingleRide,
                ride.id,
                proposalUUID,
                subService,
                null,
                "",
                null
            )
        }
    }

    /**
     * Saves any received configuration and then posts the same prompt state as the direct branch,
     * even when the response is null.
     */
    private fun onSeriesConfigLoaded(
        series: PrescheduledRecurringSeries,
        ride: PrescheduledRecurringSeriesRide,
        proposalUUID: String?,
        subService: String,
        response: GetRiderConfigurationResponse?
    ) {
        if (response != null) {
            localRiderConfigurationRepository.save(response)
        }
        cancelPromptState.postValue(
            CancellationDialogState(
                series.id,
                series.ridesNumber,
                series.prescheduledRecurringSeriesDetails.isSingleRide,
                ride.id,
                proposalUUID,
                subService,
                null,
                "",
                null
            )
        )
        loading.postValue(false)
    }

    /**
     * On error no prompt is posted; only the loading flag is cleared, so the tap ends without a
     * dialog.
     */
    private fun onSeriesConfigError(error: APIError) {
        loading.postValue(false)
    }

    fun cancelRide(
        reason: CancellationReason?,
        seriesId: Long,
        ridesNumber: Int,
        isSingleRide: Boolean,
        rideId: Long,
        proposalUUID: String?
    ) {
        if (reason != null) {
            logger.debug("Cancellation Reason Selected: ${reason.key}")
        } else {
            logger.debug("No Cancellation Reason Selected")
        }

        // Starts a configuration refresh that is not awaited; the cancellation path below goes on
        // without it.
        fetchRiderConfiguration()

        // With fees enabled the dialog waits for the fee lookup; otherwise it is posted at once
        // with null fee fields.
        if (futureRidesCancellationFeeEnabled) {
            requestCancellationDetails(seriesId, ridesNumber, isSingleRide, rideId, proposalUUID, reason)
        } else {
            postCancellation(
                seriesId,
                ridesNumber,
                isSingleRide,
                rideId,
                proposalUUID,
                reason,
                null,
                null
            )
        }
    }

    /**
     * selectedOption comes from the caller; the second log is tracked only when a ride id is
     * given.
     */
    fun logCancelConfirmation(proposalUUID: String?, rideId: Long?, seriesId: Long?, selectedOption: String) {
        analyticsTracker.trackAnalyticsLog(
            CancelPrescheduledRideConfirmationAnalyticsLog(
                cancelSource = "next_rides",
                source = null,
                proposalId = null,
                proposalUUID = proposalUUID,
                rideId = rideId,
                seriesId = seriesId,
                selectedOption = selectedOption
            )
        )

        rideId?.let {
            CancelRideConfirmationImpressionAnalyticsLog(
                rideId = it.toString(),
                rideStatus = currentRideStateRepository.rideStatus,
                cancellationSource = FutureRideCancellationSource.NEXT_RIDES
            ).track()
        }
    }

    /**
     * postCancellation passes "single_ride" or "series" as the options value, together with the
     * fee fields when fees are enabled.
     */
    fun logCancelImpression(
        proposalUUID: String?,
        rideId: Long?,
        seriesId: Long?,
        options: String,
        cancellationFee: String?,
        cancelFeeExplanation: String?
    ) {
        CancelPrescheduledRideImpressionAnalyticsLog(
            "next_rides",
            null,
            null,
            proposalUUID,
            rideId,
            seriesId,
            options,
            cancellationFee,
            cancelFeeExplanation
        ).track()
    }

    /**
     * Reloading is the same request as the first fetch, so it follows the same network and
     * credentials check.
     */
    fun reloadRides() = fetchRecurringSeriesRides()

    fun fetchRecurringSeriesRides() {
        logger.warning("START")
        // When offline or signed out no request is sent, and the loading flag and the last
        // response stay as they were.
        if (connectivityManager.isDefaultNetworkActive
            && credentialsRepository.getCredentials().isPresent
        ) {

            loading.value = true
            logger.debug("CHECK_TRY_IT_OUT, requestMyNextJourneys")

            val request = PrescheduledRecurringSeriesRidesRequest(
                credentialsRepository.getCredentials().get(),
                cityRepository.getCity()?.cityId ?: Long.MIN_VALUE,
                clientUtil.createClientInfo(),
                {
                    handleRidesResponse(it)
                },
                {
                    handleRidesError(it)
                }
            )
            request.send()
        }
    }

    fun logNextRidesImpression(rides: ArrayList<PrescheduledRecurringSeriesRide>?) {
        if (shouldTrackImpression) {
            // A null or empty list counts as zero rides.
            val numberOfRides = if (!rides.isNullOrEmpty()) rides.size else 0
            analyticsTracker.trackAnalyticsLog(
                NextRidesImpressionAnalyticsLog(source, numberOfRides)
            )
            shouldTrackImpression = false
        }
    }

    /**
     * The same impression for rides held in any kind of list.
     */
    fun logNextRidesImpression(rides: List<PrescheduledRecurringSeriesRide>?) =
        logNextRidesImpression(rides?.let { ArrayList(it) })

    /**
     * Stores the value used by the next impression log; changing it after that log has been
     * tracked has no effect.
     */
    fun setSource(source: String?) {
        this.source = source
    }
}
