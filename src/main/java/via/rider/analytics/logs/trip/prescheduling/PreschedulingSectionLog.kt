/*
 * Builds the section open log; like the other scheduler logs, its only parameter is the time slot
 * method, set through stringOrNull.
 */
package via.rider.analytics.logs.trip.prescheduling

import via.rider.analytics.BaseAnalyticsLog

/**
 * A section (e.g. repeat) of the ride scheduler was opened.
 */
class PreschedulingSectionLog(
    timeslotMethod: String?,
) : BaseAnalyticsLog() {
    override fun getName(): String = "prescheduling_section_open"

    init {
        parameters["timeslot_method"] = stringOrNull(timeslotMethod)
    }
}
