/*
 * Jackson reads these by exact constant name from the "state" key.
 */
package via.rider.frontend.entity.verification;

/**
 * Whether the rider's email address has been verified.
 */
public enum VerificationState {
    VERIFIED,
    NOT_VERIFIED
}
