/*
 * Builds the analytics event for scrolling down to more departures in a multileg trip, and sends
 * it only with analytics consent. The constructor fills the parameters once. The proposal uuid,
 * proposal type and leg type are added only when non-null. request_id is always present and holds
 * the text "null" when missing. The two repository flags become "Yes" or "No".
 */
package via.rider.features.alternative_lines.analytics

import via.rider.activities.multileg.MultilegAnalyticsData
import via.rider.analytics.BaseAnalyticsLog
import via.rider.repository.LocalFeatureToggleRepository
import via.rider.repository.RideScheduleRepository
import via.sdk.consentmanager.ConsentType

open class MoreDeparturesScrollDownClick(
    analyticsDataForMultileg: MultilegAnalyticsData,
    legType: String?,
    localFeatureToggleRepository: LocalFeatureToggleRepository,
    rideScheduleRepository: RideScheduleRepository
) : BaseAnalyticsLog(setOf(ConsentType.ANALYTICS)) {

    init {
        analyticsDataForMultileg.proposalUuid?.let { protoUuid -> parameters.put("proposal_uuid", protoUuid) }
        analyticsDataForMultileg.proposalType?.let { proposalType -> parameters.put("proposal_type", proposalType) }
        parameters.put("request_id", analyticsDataForMultileg.requestId ?: "null")
        legType?.let { legType ->
            parameters.put("leg_type", legType)
        }
        // Both flags are read at construction, so the event keeps their values from when it was
        // created.
        parameters.put("block_on_demand_booking", if (localFeatureToggleRepository.shouldBlockOnDemandBooking()) "Yes" else "No")
        parameters.put("is_prescheduled", if (rideScheduleRepository.hasRideSchedule()) "Yes" else "No")
    }

    override fun getName(): String = "more_departures_scroll_down_click"

}
