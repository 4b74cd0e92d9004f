package via.rider.analytics.logs.trip

import via.rider.analytics.BaseAnalyticsLog

/**
 * Only a proposal UUID is recorded, and it may be null.
 */
class TripDetailsBannerImpressionAnalyticsLog(
    proposalUUID: String?,
) : BaseAnalyticsLog() {
    override val name: String
        get() = "trip_details_banner_impression"

    init {
        parameters.putAll(
            TripDetailsBannerImpressionParameters(
                proposalUUID = proposalUUID
            )
        )
    }
}
