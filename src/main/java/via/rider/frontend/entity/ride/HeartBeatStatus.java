/*
 * Jackson maps the server value to a constant by its exact name, such as "DELAYED_ASSIGNMENT".
 */
package via.rider.frontend.entity.ride;

/**
 * Progress of a booked ride's driver assignment as the heartbeat reports it.
 */
public enum HeartBeatStatus {
    PENDING_FOR_ASSIGNMENT,
    DELAYED_ASSIGNMENT,
    FAILED_ASSIGNMENT
}
