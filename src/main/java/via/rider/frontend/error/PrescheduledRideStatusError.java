/*
 * Reports a prescheduled ride whose status blocks the action, forwarding the three strings to
 * APIError.
 */
package via.rider.frontend.error;

import via.rider.infra.frontend.error.APIError;

/**
 * Server error: the prescheduled ride is not in a status that allows the action.
 */
public class PrescheduledRideStatusError extends APIError {

    public PrescheduledRideStatusError(String message, String error, String uuid) {
        super(message, error, uuid);
    }
}
