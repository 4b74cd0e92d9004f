/*
 * Grades a station's step-free access as full, partial or none.
 */
package via.rider.frontend.entity.location.poi;

/**
 * Step-free accessibility of a station as reported for a POI.
 */
public enum StationAccessibilityStatus {
    ACCESSIBLE,
    PARTIAL_ACCESSIBILITY,
    NO_ACCESSIBILITY
}
