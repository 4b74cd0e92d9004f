/*
 * Builds the reload log from the POI keys of putPoi, the outcome, the side of the trip, and both
 * the previous and the new request time. details, uuid and response_uuid appear only when their
 * source is non-null.
 */
package via.rider.analytics.logs.trip.publictransport

import via.rider.analytics.BaseAnalyticsLog
import via.rider.frontend.response.PublicTransportTimetableResponse
import via.rider.repository.entities.PoiEntity

/**
 * The timetable of a POI was reloaded for another time picked by the rider.
 */
class PublicTransportTimetableUpdateScheduleAnalyticsLog(
    response: PublicTransportTimetableResponse?,
    poi: PoiEntity?,
    isSuccessful: Boolean,
    details: String?,
    isOrigin: Boolean,
    uuid: String?,
    previousTimestamp: Long?,
    timestamp: Long?,
) : BaseAnalyticsLog() {
    override fun getName(): String = "public_transport_timetable_update_schedule"

    init {
        parameters.putPoi(poi)
        // Because this flag is not nullable, result is always present here, unlike in the POI
        // impression log.
        parameters["result"] = if (isSuccessful) "success" else "fail"
        details?.let { parameters["details"] = it }
        parameters["is_origin"] = isOrigin.toTrueFalse()
        uuid?.let { parameters["uuid"] = it }
        // Set whenever a response exists, even if that response's own uuid is null.
        response?.let { parameters["response_uuid"] = stringOrNull(it.uuid) }
        parameters["previous_timestamp"] = stringOrNull(previousTimestamp?.toString())
        parameters["timestamp"] = stringOrNull(timestamp?.toString())
    }
}
