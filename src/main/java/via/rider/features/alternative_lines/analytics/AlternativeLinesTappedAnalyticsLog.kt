package via.rider.features.alternative_lines.analytics

import via.rider.activities.multileg.MultilegAnalyticsData
import via.rider.repository.LocalFeatureToggleRepository
import via.rider.repository.RideScheduleRepository

/**
 * Logged when the rider taps the more-departures chip that opens a leg's full list of lines;
 * carries the same proposal, leg and booking-mode parameters as the scroll event.
 */
class AlternativeLinesTappedAnalyticsLog(
    analyticsDataForMultileg: MultilegAnalyticsData,
    legType: String?,
    localFeatureToggleRepository: LocalFeatureToggleRepository,
    rideScheduleRepository: RideScheduleRepository
) : MoreDeparturesScrollDownClick(
    analyticsDataForMultileg,
    legType,
    localFeatureToggleRepository,
    rideScheduleRepository
) {
    override fun getName(): String = "alternative_lines_tapped"
}
