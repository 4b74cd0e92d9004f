/*
 * Three plain constants with no fields or methods of their own.
 */
package via.rider.frontend.entity.ride.recurring;

/**
 * Ways a ride can be booked in a city: right away, later today or scheduled ahead.
 */
public enum BookingTypeEnum {
    IMMEDIATE,
    TODAY_NOW,
    SCHEDULED
}
