/*
 * Reports a failed prescheduled booking, forwarding message, error name and uuid unchanged to
 * APIError.
 */
package via.rider.frontend.error;

import via.rider.infra.frontend.error.APIError;

/**
 * Server error: the prescheduled ride could not be booked.
 */
public class PrescheduledRideError extends APIError {

    public PrescheduledRideError(String message, String error, String uuid) {
        super(message, error, uuid);
    }
}
