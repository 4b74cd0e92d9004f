/*
 * Tells analytics how far a failed call got; BaseRequest reports its timeouts as SENT.
 */
package via.rider.infra.frontend;

/**
 * How far a failed call got: SENT when it failed before any HTTP response arrived (no connection,
 * timeout), RESPONSE_RECEIVED when the server answered with an error or an unreadable body.
 */
public enum CallState {
    SENT,
    RESPONSE_RECEIVED
}
