/*
 * Reports one parameter, the selected time slot method, under a fixed event name, sharing the
 * timeslot_method key with the other scheduler logs.
 */
package via.rider.analytics.logs.trip.prescheduling

import via.rider.analytics.BaseAnalyticsLog

/**
 * The rider moved to another section of the ride scheduler, or new time slots were loaded for the
 * selected method.
 */
class PreschedulingSectionChangeLog(
    timeslotMethod: String?,
) : BaseAnalyticsLog() {
    override fun getName(): String = "prescheduling_section_change"

    init {
        parameters["timeslot_method"] = stringOrNull(timeslotMethod)
    }
}
