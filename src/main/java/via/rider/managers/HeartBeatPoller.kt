package via.rider.managers

import kotlinx.coroutines.flow.SharedFlow

import via.rider.frontend.entity.ride.RideStatus
import via.rider.frontend.response.HeartBeatResponse
import via.rider.infra.frontend.error.APIError

/**
 * Responsible to fetch data from heartbeat service (facilitates polling mechanism in heartbeat polling interval)
 */
interface HeartBeatPoller {

    /**
     * Starting the heartbeat polling mechanism
     */
    suspend fun sendHeartBeat()

    /**
     * Exposing heartbeat polling responses
     */
    val heartBeatResponses: SharedFlow<HeartBeatResponse?>

    /**
     * Exposing heartbeat polling api errors
     */
    val apiErrors: SharedFlow<APIError?>

    /**
     * Resets the polling internal state
     */
    fun resetState()

    /**
     * Update the proposal. Wait for the right moment to update, will put it for the next heartbeat cycle.
     */
    suspend fun updateProposal(proposalId: Long?)

    /**
     * Returns the time between heartbeat polling calls
     */
    val pollingInterval: Long

    /**
     * Returns true if the state is changed
     * @param enter Trigger if enter to the given ride status if it's from different state.
     * @param exit Trigger if exit from the given ride status if it's to different state.
     */
    fun isStateChanged(enter: RideStatus? = null, exit: RideStatus? = null): Boolean

    /**
     * Returns true if the latest heartbeat reports the ride in the given status
     */
    fun isRideInStatus(rideStatus: RideStatus): Boolean

    /**
     * Returns true if the latest heartbeat reports the ride in one of the given statuses (nulls
     * stand for none)
     */
    fun hasRideStatus(vararg rideStatuses: RideStatus?): Boolean =
        rideStatuses.any { it != null && isRideInStatus(it) }

    /**
     * Stops the heartbeat in flight so its result no longer reaches the screen.
     */
    fun stopPolling() = resetState()
}
