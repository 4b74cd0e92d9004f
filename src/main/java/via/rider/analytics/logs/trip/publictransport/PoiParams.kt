/*
 * Sets four POI keys every time, using the literal "null" for anything missing, including a null
 * POI.
 */
package via.rider.analytics.logs.trip.publictransport

import via.rider.repository.entities.PoiEntity

/**
 * The POI parameters the public transport logs share.
 */
internal fun MutableMap<String, String>.putPoi(poi: PoiEntity?) {
    this["poi_id"] = poi?.externalId ?: "null"
    // The title wins, and the description is used only when the title is null.
    this["poi_name"] = poi?.title ?: poi?.description ?: "null"
    this["poi_lat"] = poi?.latitude?.toString() ?: "null"
    this["poi_lng"] = poi?.longitude?.toString() ?: "null"
}
