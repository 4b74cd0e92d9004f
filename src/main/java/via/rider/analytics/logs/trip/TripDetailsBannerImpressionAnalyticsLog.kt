/*
 * Builds the trip_details_banner_impression event, whose only parameter, the proposal UUID, goes
 * into the inherited parameters map at construction.
 */
package via.rider.analytics.logs.trip

import via.rider.analytics.BaseAnalyticsLog

class TripDetailsBannerImpressionAnalyticsLog(
    proposalUUID: String?,
) : BaseAnalyticsLog() {
    override fun getName(): String = "trip_details_banner_impression"

    init {
        parameters.putAll(
            TripDetailsBannerImpressionParameters(
                proposalUUID = proposalUUID
            )
        )
    }
}
