/*
 * Builds the cancel_prescheduled_ride_confirmation event: at construction it puts the same
 * identifiers as the click event, plus the series id and the non-null selected option, into the
 * inherited parameters map through CancelPrescheduledRideConfirmationParameters.
 */
package via.rider.analytics.logs.trip

import via.rider.analytics.BaseAnalyticsLog

class CancelPrescheduledRideConfirmationAnalyticsLog(
    cancelSource: String?,
    source: String?,
    proposalId: Long?,
    proposalUUID: String?,
    rideId: Long?,
    seriesId: Long?,
    selectedOption: String
) : BaseAnalyticsLog() {
    override fun getName(): String = "cancel_prescheduled_ride_confirmation"

    init {
        parameters.putAll(
            CancelPrescheduledRideConfirmationParameters(
                cancelSource = cancelSource,
                source = source,
                proposalId = proposalId,
                proposalUUID = proposalUUID,
                rideId = rideId,
                seriesId = seriesId,
                selectedOption = selectedOption
            )
        )
    }
}
