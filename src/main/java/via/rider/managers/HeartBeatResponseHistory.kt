package via.rider.managers

import via.rider.frontend.response.HeartBeatResponse

/**
 * Holds at most two responses; anything older is dropped when a new one is added.
 */
class HeartBeatResponseHistory {
    private var previousResponse: HeartBeatResponse? = null
    private var latestResponse: HeartBeatResponse? = null

    /**
     * Returns the previous heart beat response, or null there is no previous response
     */
    fun getPreviousResponse(): HeartBeatResponse? = previousResponse

    /**
     * Returns the latest stored heart beat response, or null if there is none
     */
    fun getLatestResponse(): HeartBeatResponse? = latestResponse

    /**
     * Stores the given response as the latest, keeping the current one as the previous
     */
    fun addResponse(heartBeat: HeartBeatResponse) {
        // The current value must be moved before it is overwritten, or the prior response would be
        // lost.
        this.previousResponse = this.latestResponse
        this.latestResponse = heartBeat
    }
}
