/*
 * Declares LITE before FULL, the order that ordinal() and compareTo follow.
 */
package via.rider.frontend.entity.pois.enums;

/**
 * How much of each POI the POI service returns: a light version for the map or the full object.
 */
public enum POIProjectionType {
    LITE,
    FULL
}
