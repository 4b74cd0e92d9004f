/*
 * Waits for the first heartbeat during splash and records the ride state it reports. execute turns
 * the poller's flows into one suspend call: two IO coroutines each take the first non-null item
 * from the response flow and the error flow, and a third asks the poller for an update with a null
 * proposal. The first response saves or drops the ride id, may reset the user's last ride id, and
 * then resumes with a result. An error resumes with an exception only when its retries are
 * finished.
 */
package via.rider.features.splash.usecase.data

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import via.rider.features.city.CityManager
import via.rider.frontend.entity.ride.RideDetails
import via.rider.frontend.entity.ride.RideInfo
import via.rider.frontend.entity.ride.RideStatus
import via.rider.frontend.response.HeartBeatResponse
import via.rider.infra.frontend.error.APIError
import via.rider.infra.logging.ViaLogger
import via.rider.managers.HeartBeatPoller
import via.rider.repository.CredentialsRepository
import via.rider.repository.RideRepository
import via.rider.repository.UserHelpInfoRepository

class GetHeartBeatForSplashUseCase(
    val heartBeatManager: HeartBeatPoller,
    private val cityManager: CityManager,
    private val credentialsRepository: CredentialsRepository,
    private val rideRepository: RideRepository,
    private val userHelpInfoRepository: UserHelpInfoRepository,
) {
    private val logger = ViaLogger.getLogger(GetHeartBeatForSplashUseCase::class.java)

    /**
     * rideStatus and rideInfo are null when the response has no ride details or no status, and
     * rideInfo is kept only for ACCEPTED.
     */
    data class SplashHeartBeatResult(
        val heartBeatResponse: HeartBeatResponse?,
        val rideStatus: RideStatus?,
        val rideDetails: RideDetails?,
        val rideInfo: RideInfo?,
    )

    suspend fun execute(): SplashHeartBeatResult =
        suspendCancellableCoroutine { continuation ->
            val scope = CoroutineScope(Dispatchers.IO)

            scope.launch {
                heartBeatManager.heartBeatResponses
                    .filterNotNull()
                    .take(1)
                    .collect { response ->
                        processHeartBeatResponse(response, continuation)
                    }
            }

            scope.launch {
                heartBeatManager.apiErrors
                    .filterNotNull()
                    .take(1)
                    .collect { error ->
                        handleError(error, continuation)
                    }
            }

            val job =
                scope.launch {
                    heartBeatManager.updateProposal(null)
                }

            continuation.invokeOnCancellation {
                job.cancel()
            }
        }

    private fun processHeartBeatResponse(
        response: HeartBeatResponse,
        continuation: CancellableContinuation<SplashHeartBeatResult>,
    ) {
        logger.info("OnHeartBeatResponse.onResponse")
        val rideDetails = response.currentRideDetails

        var rideInfo: RideInfo? = null
        var rideStatus: RideStatus? = null

        if (rideDetails != null) {
            logger.debug("BOOK_FLOW, OnHeartBeatResponse, save rideId")
            // Saved whenever details exist, even without a status, and the branch below may save
            // the id again.
            rideDetails.rideId?.let { rideRepository.save(it) }
        }

        if (rideDetails != null &&
            rideDetails.rideStatus != null
        ) {
            rideStatus = rideDetails.rideStatus
            rideInfo = if (rideDetails.rideStatus == RideStatus.ACCEPTED) rideDetails.rideInfo else null
            val isAcceptedOrBoarded =
                rideDetails.rideStatus == RideStatus.ACCEPTED ||
                    rideDetails.rideStatus == RideStatus.BOARDED

            val rideId = rideRepository.rideId.orElse(null)

            // Example: with no stored id and status BOARDED, the heartbeat's ride id is saved.
            // With a stored id, or with a status such as a completed one, the user's help info is
            // set to lastRideId -1 if credentials exist.
            if (rideId == null && isAcceptedOrBoarded) {
                logger.debug("BOOK_FLOW, save rideId 1")
                rideRepository.save(rideDetails.rideId)
            } else {
                val credentials = credentialsRepository.credentials
                if (credentials.isPresent) {
                    val userId = credentials.get().id
                    val userHelpInfo = userHelpInfoRepository.getUserHelpInfoById(userId!!)
                    if (userHelpInfo != null) {
                        userHelpInfo.lastRideId = -1
                        userHelpInfoRepository.updateUserHelpInfo(userId, userHelpInfo)
                    }
                }
            }
        } else {
            // Reached when there are no details or no status: the stored ride id is dropped and
            // the result carries only the response.
            logger.debug("BOOK_FLOW, OnHeartBeatResponse, mRideRepository.drop()")
            rideRepository.drop()
        }

        // Prevents a second resume when the error path already resumed the continuation or the
        // caller was cancelled.
        if (continuation.isActive) {
            continuation.resume(
                SplashHeartBeatResult(response, rideStatus, rideDetails, rideInfo),
            )
        }
    }

    fun handleError(
        exception: APIError,
        continuation: CancellableContinuation<SplashHeartBeatResult>,
    ) {
        try {
            // If retries are not finished, nothing resumes and the call keeps waiting for a
            // response, because the error collector has already taken its single item.
            val isFinishedRetry = exception.isFinishedRetries
            if (isFinishedRetry && continuation.isActive) {
                continuation.resumeWithException(exception)
            }
        } catch (e: IllegalStateException) {
            // The continuation may already have been resumed
        }
    }
}
