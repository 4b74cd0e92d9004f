/*
 * Keeps the shared ride state in step with server heartbeats. `init` requests a heartbeat and
 * collects the non-null responses. Each response is merged into the state held by the
 * `RideStateUpdater`, and a stale pending-for-change mark is dropped. Other callers can set that
 * mark or reset the state, and every change reads the latest state and returns a new copy.
 */
package via.rider.features.liveactivity.manager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import via.rider.features.common.extension.isBoarded
import via.rider.features.liveactivity.entities.CurrentRideState
import via.rider.features.liveactivity.entities.PendingForChangeRideStatus
import via.rider.frontend.entity.ride.RideStatus
import via.rider.frontend.response.HeartBeatResponse
import via.rider.infra.logging.ViaLogger
import via.rider.managers.HeartBeatManagerImpl
import via.rider.managers.HeartBeatPoller

class CurrentRideStateManager(
    private val rideStateRepository: RideStateUpdater,
    private val heartBeatManager: HeartBeatPoller
) {

    /**
     * Background scope on the IO dispatcher for the heartbeat request and the response collector
     * started by `init`.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    /**
     * Each call starts one more heartbeat request and one more collector, so calling it twice
     * merges every response twice.
     */
    fun init() {
        logger.info("init")

        scope.launch {
            heartBeatManager.sendHeartBeat()
        }

        scope.launch {
            heartBeatManager.heartBeatResponses.filterNotNull().collect { heartBeat ->
                onHeartBeatReceived(heartBeat)
            }
        }
    }

    fun markRideStatusAsPendingForChange() {
        // Records the status shown now; a later heartbeat clears the mark through `checkRideState`
        // once the status no longer matches or the mark's timestamp is a minute old.
        rideStateRepository.updateRideState { currentState ->
            logger.debug("mark ride status as pending for change from status:${currentState.detailsRideStatus}")
            currentState.copy(
                pendingForChangeRideStatus = PendingForChangeRideStatus(
                    currentState.detailsRideStatus
                )
            )
        }
    }

    /** [markRideStatusAsPendingForChange] under the name the proposals repository calls. */
    fun markRideStatusPending() = markRideStatusAsPendingForChange()

    /**
     * Forgets the current ride (once it is cancelled): the state starts over empty until the next
     * heartbeat.
     */
    fun clearRideState() {
        logger.debug("clear ride state")
        // Replacing the whole state also drops any pending mark and recorded pickup time.
        rideStateRepository.updateRideState { CurrentRideState() }
    }

    private fun onHeartBeatReceived(heartBeat: HeartBeatResponse) {
        rideStateRepository.updateRideState { currentRideState ->
            val currentRideDetails = heartBeat.getCurrentRideDetails()
            val currentRideId = currentRideDetails?.rideId
            // A heartbeat for another ride starts from a fresh state, so no field of the old ride
            // carries over; two null ids count as the same ride and keep the state.
            val baseRideState = if (currentRideState.rideId == currentRideId) {
                currentRideState
            } else {
                CurrentRideState(
                    rideId = currentRideId,
                )
            }
            val status = heartBeat.passengerCountChangeInfo?.shouldDisablePassengerCountChangeInWFR()

            // Keep an already recorded pickup time; otherwise record it now once the rider is boarded
            val pickUpTime = baseRideState.pickUpTime
                ?: if (baseRideState.detailsRideStatus == RideStatus.BOARDED || !heartBeat.isBoarded())
                    // Example: no recorded time, base status not `BOARDED` and the heartbeat
                    // reports boarded gives the current time, which the elvis above keeps on later
                    // heartbeats; if the base status is already `BOARDED`, the time stays null.
                    null else
                    System.currentTimeMillis()
            // Most fields fall back to the previous value when the heartbeat omits them;
            // `pendingRideStatus`, `feedbackRide` and `announcement` are taken as sent, so a
            // missing value clears them.
            val newState = baseRideState.copy(
                proposalId = heartBeat.getProposalId() ?: baseRideState.proposalId,
                pendingRideStatus = heartBeat.getPendingRideStatus(),
                activePersonaId = heartBeat.getActivePersonaId() ?: baseRideState.activePersonaId,
                rideDetails = currentRideDetails ?: baseRideState.rideDetails,
                routeIdentifier = heartBeat.getRouteIdentifier() ?: baseRideState.routeIdentifier,
                pickUpTime = pickUpTime,
                interModalData = heartBeat.getInterModalData() ?: baseRideState.interModalData,
                tripSupport = heartBeat.getTripSupport() ?: baseRideState.tripSupport,
                shouldDisablePassengerCountChangeInWFR = status
                    ?: baseRideState.shouldDisablePassengerCountChangeInWFR,
                feedbackRide = heartBeat.getFeedbackRide(),
                rideSupplier = heartBeat.getRideSupplier() ?: baseRideState.rideSupplier,
                boardingPass = heartBeat.getBoardingPass() ?: baseRideState.boardingPass,
                passengerCountChangeInfo = heartBeat.getPassengerCountChangeInfo()
                    ?: baseRideState.passengerCountChangeInfo,
                prescheduledRidesCount = heartBeat.getPrescheduledRidesCount()
                    ?: baseRideState.prescheduledRidesCount,
                longEtaDissMsg = heartBeat.getLongEtaDissMsg() ?: baseRideState.longEtaDissMsg,
                noAvailableDriverMessage = heartBeat.getNoAvailableDriverMessage()
                    ?: baseRideState.noAvailableDriverMessage,
                announcement = heartBeat.getAnnouncement()
            )
            // The pending-mark check runs on the merged state, so it compares against the newly
            // reported status.
            checkRideState(newState).also {
                ViaLogger.getLogger(CurrentRideState::class.java).info(it.toString())
            }
        }
    }

    // Drops the pending-for-change mark once the ride status changed or the mark is older than a minute
    private fun checkRideState(it: CurrentRideState): CurrentRideState {
        val pendingForChangeRideStatus = it.pendingForChangeRideStatus
        val hasPendingForChangeRideStatus = pendingForChangeRideStatus != null
        val isPendingStatusTheSame =
            pendingForChangeRideStatus?.currentStatus == it.detailsRideStatus
        // 60000 ms is one minute: a mark set at t with an unchanged status survives a heartbeat at
        // t+30 s and is dropped at t+61 s.
        val isPendingStateValid = pendingForChangeRideStatus != null &&
                (System.currentTimeMillis() - pendingForChangeRideStatus.timestamp) < 60000L
        return if (hasPendingForChangeRideStatus && !(isPendingStatusTheSame && isPendingStateValid)) {
            it.copy(pendingForChangeRideStatus = null)
        } else {
            it
        }
    }

    companion object {
        private val logger = ViaLogger.getLogger(HeartBeatManagerImpl::class.java)
    }
}
