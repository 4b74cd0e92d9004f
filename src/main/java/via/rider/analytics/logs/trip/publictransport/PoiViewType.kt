/*
 * Two view kinds, each carrying the lowercase text reported as view_type.
 */
package via.rider.analytics.logs.trip.publictransport

/**
 * How POI details were shown: as a static card, or as a timetable for routing.
 */
enum class PoiViewType(val value: String) {
    Static("static"),
    Routing("routing"),
}
