/*
 * Reads a possibly null booking response into seven parameters. Every read is null safe, so the
 * log can be built even without a response, and the origin always comes from the required enum.
 */
package via.rider.analytics.logs.preschedule

import via.rider.analytics.BaseAnalyticsLog
import via.rider.frontend.response.PrescheduledRecurringRideResponse

/**
 * The confirmation of a prescheduled booking was shown: how it was confirmed (reserved or pending),
 * the time slot method and the pickup window.
 */
class PrescheduleRideConfirmationEvent(
    origin: PrescheduleRideConfirmationOrigin,
    response: PrescheduledRecurringRideResponse?,
) : BaseAnalyticsLog() {
    override fun getName(): String = "preschedule_ride_confirmation"

    init {
        parameters["origin"] = origin.value
        // The confirmation type enum's name is lowercased before reporting.
        parameters["confirmation_type"] = stringOrNull(response?.confirmationType?.name?.lowercase())
        parameters["timeslot_method"] = stringOrNull(response?.timeslotMethod)
        // A missing response or flag reports false. The ride count falls back to "0", and three
        // series rides give "3".
        parameters["pending_for_assignment"] = (response?.isPendingForAssignment ?: false).toTrueFalse()
        parameters["number_of_rides"] = (response?.prescheduledRecurringSeriesRides?.size ?: 0).toString()
        // Pickup window timestamps are reported through toString, unchanged and without
        // formatting.
        parameters["pickup_start_ts"] = stringOrNull(response?.pickupStartTimestamp?.toString())
        parameters["pickup_end_ts"] = stringOrNull(response?.pickupEndTimestamp?.toString())
    }
}
