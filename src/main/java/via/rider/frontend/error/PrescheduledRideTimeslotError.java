/*
 * Reports an unavailable prescheduled timeslot; message, error name and uuid pass unchanged to
 * APIError.
 */
package via.rider.frontend.error;

import via.rider.infra.frontend.error.APIError;

/**
 * Server error: the prescheduled timeslot is not available.
 */
public class PrescheduledRideTimeslotError extends APIError {

    public PrescheduledRideTimeslotError(String message, String error, String uuid) {
        super(message, error, uuid);
    }
}
