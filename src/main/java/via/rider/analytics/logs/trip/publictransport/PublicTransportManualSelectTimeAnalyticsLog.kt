/*
 * Builds the manual time log on top of the shared POI keys from putPoi, adding the timetable time,
 * the trip side and request details.
 */
package via.rider.analytics.logs.trip.publictransport

import via.rider.analytics.BaseAnalyticsLog
import via.rider.repository.entities.PoiEntity

/**
 * The rider chose to pick a time by hand on a POI timetable.
 */
class PublicTransportManualSelectTimeAnalyticsLog(
    poi: PoiEntity?,
    timestamp: Long?,
    isOrigin: Boolean,
    uuid: String?,
    source: String?,
    apiPath: String?,
) : BaseAnalyticsLog() {
    override fun getName(): String = "public_transport_manual_select_time"

    init {
        parameters.putPoi(poi)
        parameters["timestamp"] = stringOrNull(timestamp?.toString())
        parameters["is_origin"] = isOrigin.toTrueFalse()
        // Only uuid is left out when null; the other keys are always set.
        uuid?.let { parameters["uuid"] = it }
        parameters["source"] = stringOrNull(source)
        parameters["api_path"] = stringOrNull(apiPath)
    }
}
