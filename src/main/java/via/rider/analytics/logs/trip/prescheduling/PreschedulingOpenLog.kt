/*
 * Builds the scheduler open log with the time slot method and booking type, both through
 * stringOrNull, so both keys are always present.
 */
package via.rider.analytics.logs.trip.prescheduling

import via.rider.analytics.BaseAnalyticsLog

/**
 * The ride scheduler was opened, with the time slot method selected at that moment and the kind of
 * booking it was opened for.
 */
class PreschedulingOpenLog(
    timeslotMethod: String?,
    bookingType: String?,
) : BaseAnalyticsLog() {
    override fun getName(): String = "prescheduling_open"

    init {
        parameters["timeslot_method"] = stringOrNull(timeslotMethod)
        parameters["booking_type"] = stringOrNull(bookingType)
    }
}
