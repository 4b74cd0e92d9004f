package via.rider.features.alternative_lines.analytics

import via.rider.activities.multileg.MultilegAnalyticsData
import via.rider.frontend.entity.directions.AlternativeLine
import via.rider.repository.LocalFeatureToggleRepository
import via.rider.repository.RideScheduleRepository

/**
 * Logged when the rider expands the "More departures" section of a leg; besides the leg parameters
 * it reports how many lines the section lists and their short names.
 */
class AlternativeLinesShownAnalyticsLog(
    analyticsDataForMultileg: MultilegAnalyticsData,
    legType: String?,
    localFeatureToggleRepository: LocalFeatureToggleRepository,
    rideScheduleRepository: RideScheduleRepository,
    alternativeLines: List<AlternativeLine>
) : MoreDeparturesScrollDownClick(
    analyticsDataForMultileg,
    legType,
    localFeatureToggleRepository,
    rideScheduleRepository
) {
    init {
        parameters.put("alternative_lines_count", alternativeLines.size.toString())
        parameters.put(
            "alternative_lines",
            alternativeLines.mapNotNull { it.lineInfo?.shortName }.joinToString(",")
        )
    }

    override fun getName(): String = "alternative_lines_shown"
}
