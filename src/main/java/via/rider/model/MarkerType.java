/*
 * Four plain constants, one per address marker kind drawn on the map.
 */
package via.rider.model;

/**
 * Kinds of address markers on the map.
 */
public enum MarkerType {
    ORIGIN_MARKER,
    DESTINATION_MARKER,
    PICKUP_MARKER,
    DROPOFF_MARKER
}
