/*
 * Builds the log's parameters once, at construction, from the given action and POI.
 */
package via.rider.features.poi.analytics

import via.rider.analytics.BaseAnalyticsLog
import via.rider.repository.entities.PoiEntity

/**
 * The rider acted on a POI's details ([action] is a [PoiAction.analyticsName]).
 */
class PoiDetailsClickAnalyticsLog(
    poiEntity: PoiEntity?,
    action: String,
) : BaseAnalyticsLog() {

    override fun getName(): String =
        "poi_details_click"

    init {
        parameters["action"] = action
        parameters["poi_name"] = stringOrNull(poiEntity?.title)
        // The configured type id is preferred; without one, the POI type's enum name is
        // lowercased, and a null POI passes null.
        parameters["poi_type"] = stringOrNull(poiEntity?.let { it.poiTypeConfiguration?.typeId ?: it.poiType.name.lowercase() })
    }
}
