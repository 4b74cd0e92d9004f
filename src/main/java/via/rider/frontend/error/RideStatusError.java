/*
 * Reports a ride whose status blocks the action; the three strings go unchanged to APIError.
 */
package via.rider.frontend.error;

import via.rider.infra.frontend.error.APIError;

/**
 * Server error: the ride is not in a status that allows the action.
 */
public class RideStatusError extends APIError {

    public RideStatusError(String message, String error, String uuid) {
        super(message, error, uuid);
    }
}
