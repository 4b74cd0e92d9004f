/*
 * Builds the cancel_prescheduled_ride_click event: the init block copies the cancel source,
 * source, proposal and ride identifiers into the inherited parameters map through a
 * CancelPrescheduledRideParameters map, nullable values included.
 */
package via.rider.analytics.logs.trip

import via.rider.analytics.BaseAnalyticsLog

class CancelPrescheduledRideAnalyticsLog(
    cancelSource: String?,
    source: String?,
    proposalId: Long?,
    proposalUUID: String?,
    rideId: Long?
) : BaseAnalyticsLog() {
    override fun getName(): String = "cancel_prescheduled_ride_click"

    init {
        parameters.putAll(
            CancelPrescheduledRideParameters(
                cancelSource = cancelSource,
                source = source,
                proposalId = proposalId,
                proposalUUID = proposalUUID,
                rideId = rideId
            )
        )
    }
}
