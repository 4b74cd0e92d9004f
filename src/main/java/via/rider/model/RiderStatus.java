/*
 * Four plain constants with no fields; ordinal follows declaration order.
 */
package via.rider.model;

/**
 * Where the rider is in the ride flow.
 */
public enum RiderStatus {
    NONE,
    REQUESTED_RIDE,
    SEARCHING_FOR_DRIVER,
    ACCEPTED_RIDE
}
