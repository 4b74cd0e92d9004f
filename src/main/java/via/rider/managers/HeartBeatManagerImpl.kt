package via.rider.managers

import android.location.Location
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.min
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import via.rider.account.data_manager.AccountManager
import via.rider.background.manager.AppForegroundManager
import via.rider.features.city.CityManager
import via.rider.features.liveactivity.entities.CurrentRideState
import via.rider.features.liveactivity.manager.RideStateReader
import via.rider.frontend.entity.auth.WhoAmI
import via.rider.frontend.entity.location.LocationObservation
import via.rider.frontend.entity.ride.RideStatus
import via.rider.frontend.request.HeartBeatRequest
import via.rider.frontend.response.HeartBeatResponse
import via.rider.infra.frontend.RetryPolicy
import via.rider.infra.frontend.error.APIError
import via.rider.infra.logging.ViaLogger
import via.rider.ViaRiderApplication
import via.rider.repository.CredentialsRepository
import via.rider.repository.MenuBadgeRepository
import via.rider.util.BatteryUtils
import via.rider.util.ClientInfoProvider
import via.rider.util.GeoUtils
import via.rider.util.ViaLocationProvider

/**
 * Implementation of HeartBeatPoller that dynamically manages heartbeat polling based on app state,
 * ride status, and user actions.
 *
 * Responsibilities:
 * - Periodically sends heartbeat requests to the server with current state data
 * - Adjusts polling intervals based on ride proximity and app foreground/background state
 * - Dispatches proposal ID updates and responses via shared flows
 * - Manages retry policies for network failures
 */
class HeartBeatManagerImpl(
  private val accountManager: AccountManager,
  private val rideStateRepository: RideStateReader,
  private val clientUtil: ClientInfoProvider,
  private val foregroundBackgroundManager: AppForegroundManager,
  private val credentialsRepository: CredentialsRepository,
  private val cityManager: CityManager,
  private val locationProvider: ViaLocationProvider,
) : HeartBeatPoller {
  private val heartBeatRequests = MutableSharedFlow<HeartBeatRequestOffer>()

  /**
   * Replays the latest response to new subscribers; the extra buffer slot with DROP_OLDEST lets
   * tryEmit never fail or suspend.
   */
  private val mutableResponses = MutableSharedFlow<HeartBeatResponse>(1, 1, BufferOverflow.DROP_OLDEST)
  /**
   * No replay, so late subscribers never see old errors; one buffered slot keeps tryEmit from
   * dropping while a collector is busy.
   */
  private val mutableErrors = MutableSharedFlow<APIError?>(0, 1, BufferOverflow.DROP_OLDEST)

  /** Hot flow of successful heartbeat responses. */
  private val responses: SharedFlow<HeartBeatResponse> = mutableResponses.asSharedFlow()

  /** Publicly exposed hot flow of API errors. */
  override val apiErrors: SharedFlow<APIError?> = this.mutableErrors.asSharedFlow()

  /** Tracks most recent outbound request for cancellation. */
  private var pendingRequest: HeartBeatRequest? = null

  /**
   * Despite its name, pollingInterval exposes the wall-clock time of the last successful response,
   * or 0 before any.
   */
  private var lastHeartBeatTime: Long = 0
  override val pollingInterval: Long
    get() = lastHeartBeatTime

  private val responseHistory = HeartBeatResponseHistory()

  private fun onHeartBeatResponse(response: HeartBeatResponse) {
    // Clear pendingRequest first to allow next cycle to proceed.
    pendingRequest = null
    responseHistory.addResponse(response)
    response.getPrescheduledRidesCount()?.let { MenuBadgeRepository.getInstance(ViaRiderApplication.getInstance()).setPrescheduledRidesCount(it) }
    mutableResponses.tryEmit(response)
    // Set after emission, so collectors of the response still read the previous time through
    // pollingInterval.
    lastHeartBeatTime = System.currentTimeMillis()
  }

  private fun onHeartBeatError(error: APIError) {
    // Clear pendingRequest so next cycle can proceed (prevents stuck state).
    pendingRequest = null
    mutableErrors.tryEmit(error)
  }

  private fun computePollingDelay(pollingSetup: HeartBeatPollingSetup): Long? {
    // No polling at all unless the user is logged in and the app is in the foreground; returning
    // null ends the sample flow without emitting.
    val isBackend = pollingSetup.isUserLoggedIn && pollingSetup.isAppInForeground
    if (!isBackend) return null

    // First match wins, so a pending state change or nearness to pickup (3 s) outranks being in a
    // ride (10 s), which outranks the 30 s default.
    return when {

      // Pending ride state change.
      pollingSetup.isPendingRideStateChange -> 3000L
      // High frequency polling near pickup.
      pollingSetup.rideData.isRideCloseToPickup -> 3000L

      // Moderate frequency polling while in ride.
      pollingSetup.rideData.isDuringRide -> 10_000L

      // Default rhythm.
      pollingSetup.isAppInForeground -> 30_000L

      else -> null
    }
  }

  private fun computeInitialDelay(isHighPriority: Boolean, defaultDelay: Long): Long {
    return if (isHighPriority) {
      0L
    } else {
      // Resumes the previous schedule instead of restarting it: if the last loop planned a beat
      // 4000 ms from now and the new delay is 30000 ms, the first beat waits 4000 ms. A past or
      // unset nextHeartBeatTime gives a negative value, clamped to 0, so the beat goes at once.
      min(defaultDelay, nextHeartBeatTime - System.currentTimeMillis()).coerceAtLeast(0)
    }
  }

  private fun replayHeartBeatRequest(
    pollingSetup: HeartBeatPollingSetup,
    isHighPriority: Boolean,
  ): Flow<HeartBeatRequest> =
      flow {
            val delay = computePollingDelay(pollingSetup)
            if (delay == null) {
              logger.info("stop heartbeat sample")
              return@flow
            }
            val proposalId = pollingSetup.heartBeatRequestOffer
            val initialDelay = computeInitialDelay(isHighPriority, delay)

            logger.info("reset heartbeat sample. initial delay: $initialDelay default delay: $delay")
            sendHeartbeatAfterDelay(initialDelay, true, proposalId, pollingSetup, delay)
            while (true) {
              sendHeartbeatAfterDelay(delay, false, proposalId, pollingSetup, delay)
            }
          }

  private suspend fun FlowCollector<HeartBeatRequest>.sendHeartbeatAfterDelay(
    delay: Long,
    isFirstHeartBeat: Boolean,
    requestOffer: HeartBeatRequestOffer,
    pollingSetup: HeartBeatPollingSetup,
    defaultDelay: Long,
  ) {
    // Recorded before suspending so a cancelled loop still leaves its planned send time for
    // computeInitialDelay in the next loop.
    nextHeartBeatTime = System.currentTimeMillis() + delay
    delay(delay)
    val request = buildRequest(requestOffer, isFirstHeartBeat, pollingSetup, defaultDelay)
    emit(request)
  }

  private fun toHeartBeatRideData(it: CurrentRideState): HeartBeatRideData {
    val isDuringRide = it.rideIdPresent
    val eta = it.pickupInternalEta ?: it.pickupEta
    val isRideCloseToPickup =
        eta
            ?.toLong()
            ?.let { eta ->
              val etaMs = if (it.detailsRideStatus == RideStatus.ACCEPTED) eta else null

              val delta = etaMs?.let { TimeUnit.SECONDS.toMillis(it) - System.currentTimeMillis() }

              // Close to pickup only for an ACCEPTED ride whose ETA, in epoch seconds, falls 0 to
              // 40 s ahead; a passed ETA or a missing one counts as not close.
              delta != null && delta in 0L..40_000L
            }
            ?: false
    return HeartBeatRideData(isDuringRide, isRideCloseToPickup)
  }

  /**
   * Creates a `HeartBeatRequest` with the appropriate parameters.
   *
   * @param requestOffer Offer holding the optional proposal ID.
   * @param isInitial Whether to include the proposal ID in this request.
   * @param pollingSetup Current polling setup.
   * @param delay Current delay between heartbeat requests (used for retry policy tuning).
   * @return Configured heartbeat request ready to send.
   */
  private fun buildRequest(
    requestOffer: HeartBeatRequestOffer,
    isInitial: Boolean,
    pollingSetup: HeartBeatPollingSetup,
    delay: Long,
  ): HeartBeatRequest {
    val location =
        if (pollingSetup.isAppInForeground) {
          locationProvider.getLocation()
        } else {
          // With no location, or in the background, an empty Location stands in so the request
          // always has an observation list.
          null
        } ?: Location("")
    val credentials: WhoAmI? = credentialsRepository.credentials.orElse(null)
    val cityId: Long? = cityManager.getCityId()
    val locationObservations: List<LocationObservation> = GeoUtils.toLocationObservations(location)
    val clientInfo = clientUtil.createClientInfo()
    // The proposal ID rides only on the first beat of each loop; repeats carry null so the same
    // proposal is not resent every cycle.
    val proposalId = requestOffer.proposalId.takeIf { isInitial }
    val batteryLevel = BatteryUtils.getBatteryLevel()
    val isInBackground = !pollingSetup.isAppInForeground
    return HeartBeatRequest(
        credentials,
        cityId,
        locationObservations,
        clientInfo,
        proposalId,
        batteryLevel,
        isInBackground,
        REQUEST_TIMEOUT,
        { onHeartBeatResponse(it) },
        { onHeartBeatError(it) },
      )
      .apply { this.retryPolicy = buildRetryPolicy(delay) }
  }

  /**
   * Builds a retry policy for heartbeat requests with a constant retry delay.
   *
   * @param delay Current polling delay (used to scale retry timeouts).
   * @return Configured retry policy.
   */
  private fun buildRetryPolicy(delay: Long): RetryPolicy {
    // Retries start at a third of the polling delay, e.g. 30000 ms gives 10000 ms, with multiplier
    // 1 keeping every retry at that spacing, up to three times. max(1, ...) keeps the base at
    // least 1 before the division.
    return RetryPolicy.newBuilder()
      .withInitialDelay(max(1, delay.toInt()) / RETRY_DIV)
      .withRetryMultiplier(RETRY_MULTIPLIER)
      .withMaxRetries(RETRY_MAXCOUNT)
      .build()
  }

  /** Main entry point: continuously sends heartbeat requests. */
  @OptIn(ExperimentalCoroutinesApi::class)
  override suspend fun sendHeartBeat() {
    logger.info("init")
    var isHighPriority = false
    val rideDetails =
        rideStateRepository.rideStateFlow.map { toHeartBeatRideData(it) }.distinctUntilChanged()

    val isPendingRideStateChange =
        rideStateRepository.rideStateFlow.map { rideState -> rideState.pendingForChangeRideStatus != null }
            .distinctUntilChanged()
            .onEach { if (it) isHighPriority = true }
    // Every foreground change, either way, makes the next loop start without delay.
    val isAppInForeground =
        foregroundBackgroundManager.foregroundState.onEach { isHighPriority = true }
    val requestOffers =
        heartBeatRequests
            .onEach {
              // Only a positive proposal ID raises priority; a null or non-positive offer still
              // restarts the loop but with the usual initial delay.
              if ((it.proposalId ?: 0L) > 0L) {
                isHighPriority = true
              }
            }
            .onStart { emit(HeartBeatRequestOffer(null)) }
    val isUserLoggedIn = accountManager.data.map { it != null }
    val pollingSetup =
        combine(
          requestOffers,
          isUserLoggedIn,
          isAppInForeground,
          rideDetails,
          isPendingRideStateChange,
        ) { offer, loggedIn, foreground, rideData, pendingChange ->
          HeartBeatPollingSetup(offer, loggedIn, foreground, rideData, pendingChange)
        }

    // flatMapLatest cancels the running sample loop whenever any combined input changes, so each
    // new setup restarts timing; isHighPriority is read for that setup and then cleared, so only
    // the first loop after a priority trigger skips its initial wait.
    pollingSetup.flatMapLatest {
        val heartBeatRequests = replayHeartBeatRequest(it, isHighPriority)
        isHighPriority = false
        heartBeatRequests
      }
      // Don't send while a request is in flight.
      .filter {
        pendingRequest == null
      }
      .collect { pending ->
        logger.info("Sending heartbeat")
        pending.send()
        // Set after send(); the filter above reads it for the next beat, and only the response or
        // error callback clears it.
        pendingRequest = pending
      }
  }

  /** Cancels the in-flight heartbeat request, if any, so the next cycle can send again. */
  override fun resetState() {
    pendingRequest?.cancel()
    pendingRequest = null
  }

  /**
   * Requests a heartbeat carrying the given proposal ID.
   *
   * @param proposalId Proposal ID to send to server, or null.
   */
  override suspend fun updateProposal(proposalId: Long?) {
    logger.info("heartbeat requested.")
    heartBeatRequests.emit(HeartBeatRequestOffer(proposalId))
  }

  /** Hot stream of heartbeat API responses. */
  override val heartBeatResponses: SharedFlow<HeartBeatResponse?> = responses

  override fun isStateChanged(enter: RideStatus?, exit: RideStatus?): Boolean {
    val currentStatus = responseHistory.getLatestResponse()?.pendingRideStatus
    val previousStatus = responseHistory.getPreviousResponse()?.pendingRideStatus
    return when {
      // A transition needs the two latest responses: entering enter means the current status is
      // enter and the previous one differs; leaving exit means the previous status was exit and
      // the current one is not.
      enter != null && exit == null -> currentStatus == enter && previousStatus != currentStatus
      enter == null && exit != null -> currentStatus != exit && previousStatus == exit
      enter != null && exit != null -> currentStatus == enter && previousStatus == exit
      else -> false
    }
  }

  override fun isRideInStatus(rideStatus: RideStatus): Boolean =
    responseHistory.getLatestResponse()?.pendingRideStatus == rideStatus

  companion object {
    private val REQUEST_TIMEOUT = 30.seconds.inWholeMilliseconds

    private const val RETRY_DIV = 3
    private const val RETRY_MAXCOUNT = 3
    private const val RETRY_MULTIPLIER = 1
    private val logger = ViaLogger.getLogger(HeartBeatManagerImpl::class.java)
  }

  private var nextHeartBeatTime = 0L
}
