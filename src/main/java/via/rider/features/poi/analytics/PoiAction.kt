/*
 * analyticsName is the value sent as the click log's action parameter.
 */
package via.rider.features.poi.analytics

/**
 * What the rider did from a POI's details.
 */
enum class PoiAction(val analyticsName: String) {
    SET_AS_PICKUP("set_as_pickup"),
    SET_AS_DESTINATION("set_as_destination"),
    VISIT_WEBSITE("visit_website"),
}
