/*
 * Analytics event named book_a_different_ride_click that, on construction, puts the proposal UUID
 * and a Yes/No booking-block flag into the inherited parameters map.
 */
package via.rider.features.im_late.analytics

import via.rider.analytics.BaseAnalyticsLog

class ImLateBookADifferentRideEvent(
    proposalUuid: String?,
    blockOnDemandBooking: Boolean?
) : BaseAnalyticsLog() {
    override fun getName(): String = "book_a_different_ride_click"
    init {
        // Null and false both map to No, so only an explicit true reports Yes.
        val blockOnDemandBookingValue = if (blockOnDemandBooking == true) "Yes" else "No"
        parameters.putAll(
            ImLateBookADifferentRideEventParameters(
                proposalUUID = proposalUuid,
                blockOnDemandBooking = blockOnDemandBookingValue
            )
        )
    }

}
