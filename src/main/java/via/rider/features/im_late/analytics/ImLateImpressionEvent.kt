/*
 * Analytics event named im_late_options_impression that, on construction, puts the proposal UUID
 * and a Yes/No booking-block flag into the inherited parameters map.
 */
package via.rider.features.im_late.analytics

import via.rider.analytics.BaseAnalyticsLog

class ImLateImpressionEvent(
    proposalUuid: String?,
    blockOnDemandBooking: Boolean?
) : BaseAnalyticsLog() {
    override fun getName(): String = "im_late_options_impression"
    init {
        // Null and false both map to No, so only an explicit true reports Yes.
        val blockOnDemandBookingValue = if (blockOnDemandBooking == true) "Yes" else "No"
        parameters.putAll(
            ImLateImpressionEventParameters(
                proposalUUID = proposalUuid,
                blockOnDemandBooking = blockOnDemandBookingValue
            )
        )
    }

}
