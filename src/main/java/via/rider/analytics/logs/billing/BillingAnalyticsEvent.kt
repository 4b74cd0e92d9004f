/*
 * Makes a log whose name is given by the caller and whose parameters copy the payload map.
 */
package via.rider.analytics.logs.billing

import via.rider.analytics.BaseAnalyticsLog

/**
 * An event reported by the web payments page: its key is the event name and its payload the
 * parameters.
 */
class BillingAnalyticsEvent(
    private val eventName: String,
    payload: Map<String, String?>?,
) : BaseAnalyticsLog() {
    override fun getName(): String = eventName

    init {
        // A null payload leaves no parameters. Null values are copied as null rather than through
        // stringOrNull.
        payload?.forEach { (key, value) -> parameters[key] = value }
    }
}
