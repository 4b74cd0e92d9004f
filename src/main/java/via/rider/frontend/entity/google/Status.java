/*
 * Names the outcome codes of a Google Maps web service reply, matched to the wire strings by exact
 * constant name.
 */
package via.rider.frontend.entity.google;

/**
 * Status codes of the Google Maps web services.
 */
public enum Status {
    OK,
    ZERO_RESULTS,
    OVER_QUERY_LIMIT,
    REQUEST_DENIED,
    INVALID_REQUEST,
    UNKNOWN_ERROR
}
