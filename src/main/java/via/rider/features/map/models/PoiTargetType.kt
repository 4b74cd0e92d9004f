/*
 * The two addresses a POI can be chosen as; StopMarkerAdapter maps each to its own pin drawable.
 */
package via.rider.features.map.models

/**
 * Which address a selected point of interest is being set as.
 */
enum class PoiTargetType {
    ORIGIN,
    DESTINATION,
}
