/*
 * Plain constants with no fields or methods of their own, so each state is known only by its name.
 */
package via.rider.frontend.entity.ride;

/**
 * Where a ride stands, from the search for a driver to its end.
 */
public enum RideStatus {
    SEARCHING_FOR_DRIVER,
    NO_AVAILABLE_DRIVER,
    INCOMING,
    ACCEPTED,
    BOARDED,
    IN_PROGRESS,
    FINISHED,
    NO_SHOW,
    CANCELLED,
    PICKUP_MISSED
}
