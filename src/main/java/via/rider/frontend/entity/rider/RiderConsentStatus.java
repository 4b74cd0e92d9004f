/*
 * Three fixed answers; valueOf throws IllegalArgumentException for any other name.
 */
package via.rider.frontend.entity.rider;

/**
 * The rider's answer to a consent request; UNKNOWN until the rider has answered.
 */
public enum RiderConsentStatus {
    GRANTED,
    DENIED,
    UNKNOWN
}
