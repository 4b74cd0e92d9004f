/*
 * Builds the tab click log with a single tab parameter, taken from the given text through
 * stringOrNull.
 */
package via.rider.analytics.logs.trip.prescheduling

import via.rider.analytics.BaseAnalyticsLog

/**
 * A tab of the ride scheduler (pickup or dropoff time) was selected; the tab's tag names it.
 */
class PreschedulingTabLog(
    tab: String?,
) : BaseAnalyticsLog() {
    override fun getName(): String = "prescheduling_tab_click"

    init {
        parameters["tab"] = stringOrNull(tab)
    }
}
