/*
 * Builds the impression log with the source through stringOrNull and the ride count as plain
 * decimal text, so zero rides gives "0".
 */
package via.rider.analytics.logs.preschedule

import via.rider.analytics.BaseAnalyticsLog

/**
 * The next rides screen was shown with the given number of booked rides.
 */
class NextRidesImpressionAnalyticsLog(
    source: String?,
    numberOfRides: Int,
) : BaseAnalyticsLog() {
    override fun getName(): String = "next_rides_impression"

    init {
        parameters["source"] = stringOrNull(source)
        parameters["number_of_rides"] = numberOfRides.toString()
    }
}
