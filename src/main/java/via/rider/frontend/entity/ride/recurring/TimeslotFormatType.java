/*
 * Two plain constants with no fields or methods of their own.
 */
package via.rider.frontend.entity.ride.recurring;

/**
 * How a timeslot is shown: by its start time or by its middle.
 */
public enum TimeslotFormatType {
    START_TIME,
    MEDIAN
}
