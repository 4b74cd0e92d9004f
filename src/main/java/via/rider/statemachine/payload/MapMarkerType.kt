package via.rider.statemachine.payload

/**
 * Kind of map marker a click came from.
 */
enum class MapMarkerType {
    /** A single point of interest. */
    POI,

    /** A point of interest drawn merged with other markers at the same place. */
    MERGED_POI,

    /** A saved favorite address. */
    FAVORITE
}
