/*
 * Builds the cancel_prescheduled_ride_impression event: at construction the init block puts the
 * cancel source, source, proposal, ride and series identifiers, the offered options and the
 * cancellation fee fields into the inherited parameters map through
 * CancelPrescheduledRideImpressionParameters.
 */
package via.rider.analytics.logs.trip

import via.rider.analytics.BaseAnalyticsLog

class CancelPrescheduledRideImpressionAnalyticsLog(
    cancelSource: String?,
    source: String?,
    proposalId: Long?,
    proposalUUID: String?,
    rideId: Long?,
    seriesId: Long?,
    options: String,
    cancellationFee: String?,
    cancelFeeExplanation: String?
) : BaseAnalyticsLog() {
    override fun getName(): String = "cancel_prescheduled_ride_impression"

    init {
        // The constructor argument cancelFeeExplanation is passed in as the
        // cancellationFeeExplanation field.
        parameters.putAll(
            CancelPrescheduledRideImpressionParameters(
                cancelSource = cancelSource,
                source = source,
                proposalId = proposalId,
                proposalUUID = proposalUUID,
                rideId = rideId,
                seriesId = seriesId,
                options = options,
                cancellationFee = cancellationFee,
                cancellationFeeExplanation = cancelFeeExplanation
            )
        )
    }
}
