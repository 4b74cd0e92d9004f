/*
 * Three plain constants, with NONE for the absence of a crossing.
 */
package via.rider.model;

/**
 * The last zoom crossing of the map: in past the street-level threshold, or out of it.
 */
public enum MapZoomChange {
    NONE,
    ZOOM_IN,
    ZOOM_OUT
}
