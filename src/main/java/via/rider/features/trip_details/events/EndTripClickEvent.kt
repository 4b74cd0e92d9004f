/*
 * Analytics event for an end-trip click, gated on analytics consent, that records the ride id and
 * proposal UUID as string parameters.
 */
package via.rider.features.trip_details.events

import via.rider.analytics.BaseAnalyticsLog
import via.sdk.consentmanager.ConsentType

class EndTripClickEvent(
    rideId: Long?,
    proposalId: String?
) : BaseAnalyticsLog(
    consentTypes = setOf(ConsentType.ANALYTICS)
) {
    override fun getName(): String {
        return "end_trip_click"
    }

    init {
        // Absent ids are left out of the parameters rather than sent as empty values.
        mutableMapOf<String, String>().apply {
            rideId?.let { put("ride_id", it.toString()) }
            proposalId?.let { put("proposal_uuid", it) }
        }.let { parameters.putAll(it) }
    }
}
