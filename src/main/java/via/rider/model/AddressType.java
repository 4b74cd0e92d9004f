/*
 * Four address roles; AddressTypeCodes maps each one to its analytics names.
 */
package via.rider.model;

/**
 * Which address a search or marker is for.
 */
public enum AddressType {
    PICKUP,
    DROPOFF,
    /** The dropoff of a ride booked for later. */
    PRESCHEDULED_DROPOFF,
    FAVORITE
}
