/*
 * Analytics event named set_prescheduled_ride that, on construction, puts the proposal UUID, a
 * Yes/No booking-block flag and the chosen time into the inherited parameters map.
 */
package via.rider.features.im_late.analytics

import java.util.Date
import via.rider.analytics.BaseAnalyticsLog

class ImLateSetPreschedulingTimeAnalyticsLog(
    proposalUuid: String?,
    blockOnDemandBooking: Boolean?,
    selectedTime: Date?
) : BaseAnalyticsLog() {
    override fun getName(): String = "set_prescheduled_ride"
    init {
        // Null and false both become No; the selected Date is passed on unchanged and may be null.
        val blockOnDemandBookingValue = if (blockOnDemandBooking == true) "Yes" else "No"
        parameters.putAll(
            ImLateSetPreschedulingTimeParameters(
                proposalUUID = proposalUuid,
                blockOnDemandBooking = blockOnDemandBookingValue, isoR3339Time = selectedTime
            )
        )
    }

}
