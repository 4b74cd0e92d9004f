/*
 * Builds the POI impression for both view types from one constructor, where only the view type is
 * required. @JvmOverloads gives Java callers overloads that drop defaulted arguments from the end.
 * The POI keys always come from putPoi, while the other keys are written only for arguments that
 * are given.
 */
package via.rider.analytics.logs.trip.publictransport

import via.rider.analytics.BaseAnalyticsLog
import via.rider.frontend.response.PublicTransportTimetableResponse
import via.rider.repository.entities.PoiEntity
import via.statemachine.State

/**
 * POI details were shown. For a timetable the request's outcome is reported (with the error text
 * on failure); a static card reports the trip state it was opened in.
 */
class PoiDetailsImpressionAnalyticsLog @JvmOverloads constructor(
    response: PublicTransportTimetableResponse? = null,
    poiEntity: PoiEntity? = null,
    timestamp: Long? = null,
    isSuccessful: Boolean? = null,
    details: String? = null,
    isOrigin: Boolean? = null,
    uuid: String? = null,
    poiViewType: PoiViewType,
    tripState: State<*>? = null,
) : BaseAnalyticsLog() {
    override fun getName(): String = "poi_details_impression"

    init {
        parameters.putPoi(poiEntity)
        parameters["view_type"] = poiViewType.value
        timestamp?.let { parameters["timestamp"] = it.toString() }
        // A null outcome adds no result key; true gives "success" and false gives "fail".
        isSuccessful?.let { parameters["result"] = if (it) "success" else "fail" }
        details?.let { parameters["details"] = it }
        isOrigin?.let { parameters["is_origin"] = it.toTrueFalse() }
        uuid?.let { parameters["uuid"] = it }
        // The key is written whenever a response exists, even if its uuid is null, in which case
        // stringOrNull supplies the text.
        response?.let { parameters["response_uuid"] = stringOrNull(it.uuid) }
        // Reports the runtime simple class name of the state, so renaming a state class changes
        // the reported value.
        tripState?.let { parameters["trip_state"] = it.javaClass.simpleName }
    }
}
