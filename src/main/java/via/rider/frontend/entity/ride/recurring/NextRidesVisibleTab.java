/*
 * Two plain constants for the screen's tabs, with no fields or methods.
 */
package via.rider.frontend.entity.ride.recurring;

/**
 * Tabs the "my next rides" screen may show.
 */
public enum NextRidesVisibleTab {
    RIDE_LIST,
    CALENDAR
}
